package com.alnora.zjxxsd.data;

import org.json.JSONObject;

/**
 * A place of the tour: its id, type code (0 city, 1 country, 2 scene, 3 spot), name, centre and
 * radius in metres. A spot is a SubObject of type 3.
 */
public class SubObject implements ITourData
{
	public int complex_id;
	public int object_type_id;
	public String name;
	public double lat;
	public double lng;
	public double radius;

	public SubObject(int complex_id, int object_type_id, JSONObject json)
	{
		this.complex_id = complex_id;
		this.object_type_id = object_type_id;
		// Absent fields give "" for the name and NaN for the numbers. A NaN radius makes
		// MyApp.inScene false.
		name = json.optString("name");
		lat = json.optDouble("lat");
		lng = json.optDouble("lng");
		radius = json.optDouble("radius");
	}

	@Override
	public int getTourId()
	{
		return complex_id;
	}
}
