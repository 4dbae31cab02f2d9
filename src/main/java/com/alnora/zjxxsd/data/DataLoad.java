package com.alnora.zjxxsd.data;

import com.alnora.zjxxsd.MyApp;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

/**
 * Reads the tour data on the device: one folder per object under the app's files dir, named
 * TYPE_ID, holding what its pack unpacked, among it data.json.
 */
public class DataLoad
{
	public static File getDataFolder(int id, int type)
	{
		// For example, type 2 and id 10 give files/2_10, which is where data/2_10.zip unpacks.
		return new File(MyApp.getInstance().getFilesDir(), type + "_" + id);
	}

	/**
	 * The object of that id and type, or null when its data is not on the device.
	 */
	private static SubObject load(int id, int type)
	{
		JSONObject json;
		try
		{
			// A missing or unreadable file or malformed JSON all end as null.
			json = new JSONObject(new String(Files.readAllBytes(new File(getDataFolder(id, type), "data.json").toPath()), "UTF-8"));
		}
		catch (Exception e)
		{
			return null;
		}
		// Code 3 gives a plain SubObject, 2 a SceneObject, and every other code a CityObject.
		if (type == 3)
		{
			return new SubObject(id, type, json);
		}
		return type == 2 ? new SceneObject(id, type, json) : new CityObject(id, type, json);
	}

	public static CityObject loadCityObject(int id)
	{
		// A null from load passes the cast.
		return (CityObject) load(id, 0);
	}

	public static CityObject loadCountryObject(int id)
	{
		return (CityObject) load(id, 1);
	}

	public static SceneObject loadSceneObject(int id)
	{
		return (SceneObject) load(id, 2);
	}

	public static SubObject loadSpotPlace(int id)
	{
		return load(id, 3);
	}

	/**
	 * The object of that id and type in MyApp's tour-data list, or null.
	 */
	public static SubObject findLoaded(int id, int type)
	{
		for (ITourData data : MyApp.getITourDataList())
		{
			// Every list entry must be a SubObject, or the cast throws.
			SubObject loaded = (SubObject) data;
			if (loaded.complex_id == id && loaded.object_type_id == type)
			{
				return loaded;
			}
		}
		return null;
	}

	/**
	 * Loads the object into MyApp's tour-data list unless it is there already; false when its data
	 * is not on the device. dataType is the part of its data wanted: DataDownTool.data_type_all_zip,
	 * the whole pack, is the only one.
	 */
	public static boolean startDataLoad(int id, int type, int dataType)
	{
		// Objects match on both id and type, so the same id under two types counts as two objects.
		// The list never holds two entries for one pair.
		if (findLoaded(id, type) != null)
		{
			return true;
		}
		SubObject data = load(id, type);
		if (data == null)
		{
			return false;
		}
		MyApp.getITourDataList().add(data);
		return true;
	}
}
