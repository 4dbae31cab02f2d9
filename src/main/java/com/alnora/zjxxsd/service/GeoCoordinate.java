/*
 * A latitude and longitude in degrees, as MyApp.inScene measures them.
 */
package com.alnora.zjxxsd.service;

public class GeoCoordinate
{
	public double lat;
	public double lng;

	public GeoCoordinate(double lat, double lng)
	{
		this.lat = lat;
		this.lng = lng;
	}
}
