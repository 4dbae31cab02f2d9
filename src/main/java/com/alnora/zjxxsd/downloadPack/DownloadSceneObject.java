package com.alnora.zjxxsd.downloadPack;

/**
 * A scene node of the download tree; DownloadCityObject adds the scenes a city holds.
 */
public class DownloadSceneObject
{
}
