/*
 * Robolectric checks of the recommended-app screen, built fresh before each test from the
 * GlobalParam fields set in launch. The screen must show those texts, a full rating and a picture
 * 0.6 times as tall as it is wide. Any number of presses on the download button must queue one
 * DownloadManager request, and only the successful completion of that request may open the
 * installer. Sharing must send the apk link, or the Google Play page when the app came from Play.
 * Closing must finish the activity and end the process with status 0.
 */
package com.alnora.zjxxsd;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alnora.zjxxsd.service.GlobalParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {
    /**
     * The base the apk request and the shared link must start with; the file name is the
     * recommended package plus ".apk".
     */
    private static final String DOWNLOAD_URL = "https://www.appstore.example/Downloads/";
    private ActivityController<ADActivity> controller;
    private ADActivity activity;

    @Before
    public void launch() {
        // The package keeps GlobalParam's default, and the expected apk name and Play link below
        // are built from it; the two texts differ from the defaults so the screen is shown to read
        // the fields.
        GlobalParam.recommendAppPackageName = "com.alnora.tourmap";
        GlobalParam.recommendAppName = "Harbour Walks";
        GlobalParam.recommendAppDescription = "Ten walks along the old harbour.";
        // setup() creates, starts and resumes the activity, so its views exist before any test
        // looks them up.
        controller = Robolectric.buildActivity(ADActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void showsTheRecommendedApp() {
        assertEquals("Harbour Walks", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Ten walks along the old harbour.", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        RatingBar rating = activity.findViewById(R.id.rb_rating);
        // A full rating is one whose progress has reached its maximum.
        assertEquals(rating.getMax(), rating.getProgress());
        ImageView picture = activity.findViewById(R.id.iv_pic);
        // The picture must be a bitmap whose first pixel has this colour, the colour of the asset
        // that is expected for this package.
        assertEquals(Color.rgb(0x1e, 0x88, 0xe5), ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0));
        // The height is the width times 0.6, truncated by the cast: a width of 500 gives 300, and
        // a width of 333 gives 199.8, then 199.
        assertEquals((int) (picture.getLayoutParams().width * 0.6), picture.getLayoutParams().height);
    }

    @Test
    public void downloadsOnceThenOpensTheInstaller() {
        activity.findViewById(R.id.ll_download).performClick();
        // The second press must not queue another request, so the count below stays 1.
        activity.findViewById(R.id.ll_download).performClick();
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(downloadManager);
        assertEquals(1, downloads.getRequestCount());
        // The shadow's query returns the queued request; its row gives the id that the completion
        // broadcasts must carry.
        Cursor cursor = downloadManager.query(new DownloadManager.Query());
        cursor.moveToFirst();
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        File apk = new File(activity.getExternalCacheDir(), "com.alnora.tourmap.apk");
        assertEquals(Uri.parse(DOWNLOAD_URL + "com.alnora.tourmap.apk"), shadowOf(downloads.getRequest(id)).getUri());
        assertEquals(Uri.fromFile(apk), shadowOf(downloads.getRequest(id)).getDestination());

        // A completion for another id (id + 1) must start nothing; idle() runs the main looper so
        // the receiver has run before the check.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(activity.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Only once the request is marked successful does the broadcast for its own id open the
        // installer on the file in the external cache dir.
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(activity.getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void sharesTheGooglePlayPageOrTheDownloadLink() {
        activity.findViewById(R.id.ll_share_to_friend).performClick();
        // With no installer recorded, the shared text ends with DOWNLOAD_URL plus the apk name.
        assertEquals("Try Harbour Walks, a travel guide for your trips: " + DOWNLOAD_URL + "com.alnora.tourmap.apk", sharedText());

        // Records the Play Store as installer, the case that GooglePlayUtil.isGoogle checks for,
        // so the second share must carry the Play page.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        activity.findViewById(R.id.ll_share_to_friend).performClick();
        assertTrue(sharedText().endsWith(": https://play.google.com/store/apps/details?id=com.alnora.tourmap"));
    }

    /**
     * Takes the next started activity, which must be a chooser, and returns the text of the intent
     * it wraps; each call uses up one started intent.
     */
    private String sharedText() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void closeFinishesAndExits() {
        SecurityManager before = System.getSecurityManager();
        // System.exit is made to throw instead of stopping the test JVM. The empty checkPermission
        // allows everything else, including putting the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The status goes into the message so the test can assert "exit 0".
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            activity.findViewById(R.id.btn_close).performClick();
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // Restored even when the click throws nothing, so later tests run without this
            // manager.
            System.setSecurityManager(before);
        }
        assertEquals("exit 0", exit);
        // exit threw before the click handler could go on, so isFinishing being true shows that
        // finish ran before the exit.
        assertTrue(activity.isFinishing());
    }
}
