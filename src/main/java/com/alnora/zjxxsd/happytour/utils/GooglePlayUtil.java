package com.alnora.zjxxsd.happytour.utils;

import android.content.Context;

public class GooglePlayUtil {

    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /**
     * Whether this app was installed from Google Play.
     */
    public static boolean isGoogle(Context context) {
        // The installer name is null when it is unknown. Calling equals on the constant then
        // simply gives false.
        return GOOGLE_PLAY_PACKAGE.equals(
                context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    /**
     * The Google Play page of the package.
     */
    public static String getGoogleApkURL(Context context, String packageName) {
        // The link is built from the package name alone.
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }
}
