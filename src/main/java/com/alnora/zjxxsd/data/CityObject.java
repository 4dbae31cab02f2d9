package com.alnora.zjxxsd.data;

import org.json.JSONObject;

/**
 * A city, or a country: a place that holds scenes and spots as a scene does.
 */
public class CityObject extends SceneObject
{
	/**
	 * DataLoad builds this for type codes 0 and 1, and for any code other than 2 or 3.
	 */
	public CityObject(int id, int type, JSONObject json)
	{
		super(id, type, json);
	}
}
