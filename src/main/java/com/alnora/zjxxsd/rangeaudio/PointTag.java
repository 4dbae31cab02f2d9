package com.alnora.zjxxsd.rangeaudio;

import com.alnora.zjxxsd.data.SubObject;

/**
 * A spot for point playback: its id, position and the radius in metres around it.
 */
public class PointTag
{
	public int id;
	public double lat;
	public double lng;
	public double radius;

	/**
	 * The values are copied when the tag is built, so later changes to the spot are not seen.
	 */
	public PointTag(SubObject spot)
	{
		id = spot.complex_id;
		lat = spot.lat;
		lng = spot.lng;
		radius = spot.radius;
	}
}
