/*
 * Runs one HTTP GET off the main thread: the dialog, if given, is shown before the request,
 * HttpConnectionClass fetches the body in the background, and on the main thread the dialog is
 * dismissed and the callback receives the resulting IOStatus.
 */
package com.alnora.zjxxsd.downloadPack;

import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;

public class GetDataAsyncTask extends AsyncTask<Void, Integer, Integer>
{
	public interface OnProgressFinish
	{
		public void onProgressFinish(IOStatus ioStatus);
	}
	
	private Dialog progressDialog;
	private OnProgressFinish onProgressFinish;
	private String url;
	private IOStatus ioStatus;
	
	public GetDataAsyncTask(String url,OnProgressFinish onProgressFinish,Dialog progressDialog)
	{
		this.url = url;
		this.onProgressFinish = onProgressFinish;
		this.progressDialog = progressDialog;
		
		
		
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		if(!isCancelled())
		{
			if(progressDialog!=null)
			{
				progressDialog.show();
			}
		}
	}
	@Override
	protected Integer doInBackground(Void... params)
	{
		Log.e("url", url);
		ioStatus = new HttpConnectionClass().getDownloadSceneVoiceData(url);
		
		// The return value is unused; the status reaches onPostExecute through the ioStatus field.
		return null;
	}
	
	@Override
	protected void onPostExecute(Integer result)
	{
		super.onPostExecute(result);
		if(!isCancelled())
		{
			if(progressDialog!=null)
			{
				progressDialog.dismiss();
			}
			onProgressFinish.onProgressFinish(ioStatus);
		}
    }
	
	
	
}
