package com.alnora.zjxxsd.data;

/**
 * A place of the tour: a city, country, scene or spot.
 */
public interface ITourData
{
	/**
	 * SubObject returns complex_id. The id alone does not tell types apart.
	 */
	int getTourId();
}
