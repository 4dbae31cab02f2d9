/*
 * Checks that building FloatWindowRangeSize under an xhdpi screen fills its static viewWidth and
 * viewHeight with 480 and 320 pixels.
 */
package com.alnora.zjxxsd.floatwindow;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowRangeSizeTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void readsTheBigWindowsSizeFromItsLayout() {
        Context context = RuntimeEnvironment.getApplication();
        // The new object is discarded; only the static fields it sets are checked.
        new FloatWindowRangeSize(context);
        assertEquals(480, FloatWindowRangeSize.viewWidth);
        assertEquals(320, FloatWindowRangeSize.viewHeight);
    }
}
