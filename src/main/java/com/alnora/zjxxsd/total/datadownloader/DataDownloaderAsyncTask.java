/*
 * Background task that keeps an id, a type and a result listener given to its constructor. Its
 * background step and its completion step each check for cancellation, and the background step
 * returns null as its result.
 */
package com.alnora.zjxxsd.total.datadownloader;

import android.os.AsyncTask;

public class DataDownloaderAsyncTask extends AsyncTask<Void, Integer, Integer> {
    private int id;
    private int type;
    private OnDataDownloadReturn onDataDownloadReturn;

    /**
     * The listener is stored only, and neither lifecycle method shown reads it.
     */
    public DataDownloaderAsyncTask(int id, int type, OnDataDownloadReturn onDataDownloadReturn){
        this.id = id;
        this.type = type;
        this.onDataDownloadReturn = onDataDownloadReturn;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (!isCancelled()) {

        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (!isCancelled()) {

        }
    }


}
