package com.alnora.zjxxsd;

import android.app.Application;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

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

/**
 * The static instance is set in onCreate, and every static helper here reads it, so none of them
 * may be called before the application is created.
 */
public class MyApp extends Application {

    private static MyApp instance;

    /**
     * The tour objects loaded so far, each once; DataLoad.startDataLoad adds them.
     */
    private final List<ITourData> iTourDataList = new ArrayList<ITourData>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * This returns the live list itself, not a copy: objects DataLoad adds are seen by every
     * caller, and nothing here ever removes one.
     */
    public static List<ITourData> getITourDataList() {
        return instance.iTourDataList;
    }

    /**
     * The app's main tour once its data is on the device; until then its pack is fetched in the
     * background, as a sub-scene's is, while a network is connected.
     */
    public ITourData getMainTourData() {
        int id = GlobalParam.mainTourId;
        int type = GlobalParam.mainTourType;
        // True means the object is in the list now, either already there or just loaded, so
        // findLoaded finds it.
        if (DataLoad.startDataLoad(id, type, DataDownTool.data_type_all_zip))
            return DataLoad.findLoaded(id, type);
        // Null is returned at once. The object turns up on a later call, after the background
        // thread has unpacked its data. With no network, nothing is fetched.
        if (checkNetworkStatus() != 0)
            new Thread(new DataDownloadRunnable(id, type, DataDownTool.data_type_all_zip)).start();
        return null;
    }

    /**
     * One PointTag per spot (type 3) among the sub-objects of the scenes, cities and countries in
     * the list.
     */
    public ArrayList<PointTag> getPointPlayList(List<ITourData> list) {
        ArrayList<PointTag> pointTags = new ArrayList<PointTag>();
        for (ITourData data : list) {
            // CityObject extends SceneObject, so cities and countries pass this check too. A plain
            // SubObject in the list adds no tags.
            if (data instanceof SceneObject) {
                for (SubObject subObject : ((SceneObject) data).subObjectList) {
                    if (subObject.object_type_id == 3)
                        pointTags.add(new PointTag(subObject));
                }
            }
        }
        return pointTags;
    }

    /**
     * Whether the coordinate lies within the object's radius of its centre.
     */
    public static boolean inScene(ITourData data, GeoCoordinate coordinate) {
        // Every entry must be a SubObject, or the cast throws. The distance is in metres, and a
        // point exactly on the radius counts as inside.
        SubObject place = (SubObject) data;
        float[] distance = new float[1];
        Location.distanceBetween(place.lat, place.lng, coordinate.lat, coordinate.lng, distance);
        return distance[0] <= place.radius;
    }

    /**
     * 0 when no network is connected, else 1.
     */
    public static int checkNetworkStatus() {
        // This needs the instance, so it only works after onCreate.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) instance.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() ? 1 : 0;
    }

    public static void appendLogContext(String text) {
        Log.i("MyApp", text);
    }
}
