package com.alnora.zjxxsd.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene: a place of the tour whose sub-objects are the scenes and spots inside it.
 */
public class SceneObject extends SubObject
{
	public List<SubObject> subObjectList = new ArrayList<SubObject>();

	public SceneObject(int id, int type, JSONObject json)
	{
		super(id, type, json);
		// When "sub_objects" is missing, the list stays empty.
		JSONArray subObjects = json.optJSONArray("sub_objects");
		for (int i = 0; subObjects != null && i < subObjects.length(); i++)
		{
			JSONObject subObject = subObjects.optJSONObject(i);
			// Every entry becomes a plain SubObject, even a nested scene, so its own sub_objects
			// are not read. An absent id or type becomes 0.
			subObjectList.add(new SubObject(subObject.optInt("complex_id"), subObject.optInt("object_type_id"), subObject));
		}
	}
}
