/*
 * Keeps a cached list of tour data for location-triggered audio and rebuilds it when the set of
 * scenes containing the user's position changes. compScene checks the main tour data and each of
 * its sub-objects against the last known coordinate, collects the ids of those the user is inside,
 * and compares them with the ids remembered in lastIndex. getPointPlayList refills spotList from
 * the application's tour data on first use, whenever that comparison reports a change, or when the
 * list is empty, and then asks the application for the play list built from it.
 */
package com.alnora.zjxxsd.floatwindow;

import com.alnora.zjxxsd.MyApp;
import com.alnora.zjxxsd.data.CityObject;
import com.alnora.zjxxsd.data.DataDownTool;
import com.alnora.zjxxsd.data.DataLoad;
import com.alnora.zjxxsd.data.ITourData;
import com.alnora.zjxxsd.data.SceneObject;
import com.alnora.zjxxsd.data.SubObject;
import com.alnora.zjxxsd.rangeaudio.PointTag;
import com.alnora.zjxxsd.runnable.DataDownloadRunnable;
import com.alnora.zjxxsd.service.GeoCoordinate;
import com.alnora.zjxxsd.service.GlobalParam;

import java.util.ArrayList;
import java.util.List;

public class FenceSpot
{
	public static boolean isInit = false;

	public static ArrayList<ITourData> spotList = new ArrayList<ITourData>();

	public static ArrayList<PointTag> getPointPlayList()
	{
		if (!isInit)
		{
			// Called on first use for its side effect of seeding lastIndex; its result is ignored
			// because the list is filled anyway.
			compScene();
			spotList.clear();
			spotList.addAll(MyApp.getITourDataList());
			isInit = true;
			return MyApp.getInstance().getPointPlayList(spotList);
		}
		else
		{
			if (compScene())
			{
				spotList.clear();
				spotList.addAll(MyApp.getITourDataList());
				return MyApp.getInstance().getPointPlayList(spotList);
			}
			else if (spotList.size() < 1)
			{
				spotList.addAll(MyApp.getITourDataList());
				return MyApp.getInstance().getPointPlayList(spotList);
			}
			else
			{
				return MyApp.getInstance().getPointPlayList(spotList);
			}
		}

	}
	
	/**
	 * Ids found inside at the previous detected change; persists across calls.
	 */
	static List<Integer> lastIndex = new ArrayList<Integer>();
	
	public static boolean compScene()
	{
		boolean isChange = false;

		if (GlobalParam.getInstance().locationReady())
		{

			List<Integer> allIndex = new ArrayList<Integer>();
			GlobalParam mGlobalParam = GlobalParam.getInstance();
			double lat1 = mGlobalParam.getLastLat();
			double lng1 = mGlobalParam.getLastLng();

			// A zero latitude or longitude is treated as no fix and leaves the result false.
			if (lat1 != 0 && lng1 != 0)
			{
				ITourData td = MyApp.getInstance().getMainTourData();
				if(td==null)
				{
					isChange = false;
				}else
				{
					GeoCoordinate coord = new GeoCoordinate(lat1, lng1);
					if (MyApp.inScene(td, coord))
					{
						allIndex.add(td.getTourId());
					}
					List<SubObject> subObjList = new ArrayList<SubObject>();
					if (td instanceof CityObject)
					{
						subObjList = ((CityObject) td).subObjectList;
					}
					else if (td instanceof SceneObject)
					{
						subObjList = ((SceneObject) td).subObjectList;
					}
					
					
					for (int i = 0; i < subObjList.size(); i++)
					{
						SubObject mSubObj = subObjList.get(i);
						
						if (MyApp.inScene(mSubObj, coord))
						{
							// A sub-object counts only once its data loads; otherwise, if the
							// network status is non-zero, a background download of its full zip is
							// started and the id is left out until a later call finds it loaded.
							if (!DataLoad.startDataLoad(mSubObj.complex_id, mSubObj.object_type_id, 0))
							{
								if (MyApp.checkNetworkStatus() != 0)
								{
									new Thread(new DataDownloadRunnable(mSubObj.complex_id, mSubObj.object_type_id, DataDownTool.data_type_all_zip)).start();
								}
							}
							else
							{
								allIndex.add(subObjList.get(i).getTourId());
							}
						}
					}
					
					// Order-insensitive comparison: last [5,7] against current [7,5] is unchanged,
					// while [5,8] or [5] is a change.
					if(lastIndex.size()==allIndex.size())
					{
						for (int i = 0; i < allIndex.size(); i++)
						{
							int index = allIndex.get(i);
							if(lastIndex.contains(index))
							{
								
							}else{
								isChange = true;
								break;
							}
						}
					}else
					{
						isChange = true;
					}
				 
					
					if(isChange)
					{
						lastIndex.clear();
						lastIndex.addAll(allIndex);
						String txt = "";
						for (int i = 0; i < allIndex.size(); i++)
						{
							txt += allIndex.get(i)+",";
						}
						MyApp.appendLogContext("景区不同列表进行刷新！  lastSceneId "+txt);
					}
				
					
					
					
				}
				
				
				
			}
		}

		return isChange;
	}

}
