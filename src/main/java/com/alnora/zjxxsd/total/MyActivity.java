package com.alnora.zjxxsd.total;

import android.app.Activity;

/**
 * The app's base activity.
 */
public class MyActivity extends Activity {

    /**
     * The screen's width in pixels.
     */
    public int screenWidth() {
        // This reads the current display metrics, so the value follows the screen's orientation.
        return getResources().getDisplayMetrics().widthPixels;
    }
}
