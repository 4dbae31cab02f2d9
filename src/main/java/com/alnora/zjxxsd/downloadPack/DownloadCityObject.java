/*
 * Holds a city-level download entry: a scene entry that also carries a list of sub-scene entries.
 */
package com.alnora.zjxxsd.downloadPack;

import java.util.List;

public class DownloadCityObject extends DownloadSceneObject
{
	private List<DownloadSceneObject> sub;
	
	public List<DownloadSceneObject> getSub()
	{
		return sub;
	}
	public void setSub(List<DownloadSceneObject> sub)
	{
		this.sub = sub;
	}
}
