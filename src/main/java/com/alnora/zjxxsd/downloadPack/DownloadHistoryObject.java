/*
 * Serializable record mapping a scene id to its list of file names; the map is created lazily on
 * first read or write, so getFileMap never returns null.
 */
package com.alnora.zjxxsd.downloadPack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadHistoryObject implements Serializable
{
	private static final long	serialVersionUID	= -5998973858460848841L;
	private Map<Integer, List<String>> files;
	
	public Map<Integer, List<String>> getFileMap()
	{
		create();
		return files;
	}
	
	private void create()
	{
		if (files == null)
		{
			files = new HashMap<Integer, List<String>>();
		}
	}
	
	public void addItem(int scene_id,List<String> newfileList)
	{
		create();
		// put replaces any earlier list stored for the same scene id.
		files.put(scene_id, newfileList);
	}
}
