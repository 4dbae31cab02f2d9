package com.alnora.zjxxsd.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alnora.zjxxsd.MyApp;

/**
 * The app's settings, as plain static fields, and the device's last known location.
 */
public class GlobalParam
{
	/**
	 * The app that the recommended-app screen shows; its picture is the asset named after its
	 * package.
	 */
	public static String recommendAppPackageName = "com.alnora.tourmap";
	/**
	 * The recommended-app screen reads these static fields, and tests overwrite them before
	 * building it.
	 */
	public static String recommendAppName = "Tour Map";
	public static String recommendAppDescription = "Offline maps and audio guides for the places you visit.";

	/**
	 * The content server: an object's pack at data/TYPE_ID.zip, a picture at pic/SIZE/KEY.
	 */
	public static String contentServer = "http://127.0.0.1:8080/";

	/**
	 * The app's main tour: its type code (0 city, 1 country, 2 scene, 3 spot) and id.
	 */
	public static int mainTourType = 0;
	/**
	 * With type 0 and id 1, the main tour's pack is data/0_1.zip (TYPE_ID).
	 */
	public static int mainTourId = 1;

	private static GlobalParam instance = new GlobalParam();

	public static GlobalParam getInstance()
	{
		return instance;
	}

	private Location getLastLocation()
	{
		LocationManager locationManager = (LocationManager) MyApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider's last location is read, and this is null when it has none.
		return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public boolean locationReady()
	{
		return getLastLocation() != null;
	}

	/**
	 * 0 when there is no fix.
	 */
	public double getLastLat()
	{
		// Each call asks again, so a latitude and a longitude from two calls may come from
		// different locations.
		Location location = getLastLocation();
		// Returning 0 cannot be told apart from a real latitude of 0. FenceSpotTest treats
		// latitude 0 as having no location.
		return location == null ? 0 : location.getLatitude();
	}

	public double getLastLng()
	{
		Location location = getLastLocation();
		return location == null ? 0 : location.getLongitude();
	}
}
