package com.alnora.zjxxsd.runnable;

import com.alnora.zjxxsd.data.DataDownTool;

/**
 * Fetches an object's pack in the background, where DataLoad reads it.
 */
public class DataDownloadRunnable implements Runnable
{
	private int id;
	private int type;
	private int dataType;

	public DataDownloadRunnable(int id, int type, int dataType)
	{
		this.id = id;
		this.type = type;
		this.dataType = dataType;
	}

	@Override
	public void run()
	{
		// The result is dropped. Success shows only as the object's data.json appearing under its
		// folder.
		DataDownTool.downloadData(id, type, dataType);
	}
}
