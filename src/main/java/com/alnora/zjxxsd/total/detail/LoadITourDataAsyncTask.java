/*
 * Loads one ITourData through DataLoad off the UI thread and hands it to a listener on the UI
 * thread. The type code picks the loader: 0 city, 1 country, 2 scene and 3 spot place.
 * doInBackground writes the result into a field that onPostExecute reads later, and AsyncTask runs
 * these steps in that order.
 */
package com.alnora.zjxxsd.total.detail;

import android.os.AsyncTask;

import com.alnora.zjxxsd.data.DataLoad;
import com.alnora.zjxxsd.data.ITourData;
import com.alnora.zjxxsd.total.network.ServerConnectionReturn2;

public class LoadITourDataAsyncTask extends AsyncTask<Void, Integer, Integer> {
    private int id;
    private int type;
    private ServerConnectionReturn2 serverConnectionReturn2;
    private ITourData iTourData;

    public LoadITourDataAsyncTask(int id, int type, ServerConnectionReturn2 serverConnectionReturn2){
        this.id = id;
        this.type = type;
        this.serverConnectionReturn2 = serverConnectionReturn2;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (!isCancelled()) {
            // A type outside 0 to 3 matches no branch, so iTourData stays null and the listener
            // receives null.
            if(type == 0)
                iTourData = DataLoad.loadCityObject(id);
            else if(type == 2)
                iTourData = DataLoad.loadSceneObject(id);
            else if(type == 3)
                iTourData = DataLoad.loadSpotPlace(id);
            else if(type == 1)
                iTourData = DataLoad.loadCountryObject(id);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (!isCancelled()) {
            // The listener is called only if the task was not cancelled and a listener was
            // supplied, and a null result is passed on unchanged.
            if(serverConnectionReturn2!=null)
                serverConnectionReturn2.ServerConnectionReturn2(iTourData);
        }
    }


}
