/*
 * Robolectric checks of FenceSpot against a TestServer that serves the city pack 0_1 and the scene
 * pack 2_10. As the fix moves, the spot list must start empty, then gain the city's spot, then the
 * spots of the scene the fix lies in, each pack fetched in the background. The lastSceneId trail
 * in the MyApp log must follow. compScene must report leaving the scene. Without a network or
 * without a fix, the server must get no request.
 */
package com.alnora.zjxxsd.floatwindow;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.alnora.zjxxsd.MyApp;
import com.alnora.zjxxsd.TestServer;
import com.alnora.zjxxsd.data.DataLoad;
import com.alnora.zjxxsd.rangeaudio.PointTag;
import com.alnora.zjxxsd.service.GlobalParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FenceSpotTest {
    /**
     * The city is centred at 30,120 with a 20000 m radius and holds scenes 10 and 11 and spot 100.
     * SCENE is scene 10's pack, holding spots 101 and 102.
     */
    static final String CITY = "{\"name\":\"Lakeside\",\"lat\":30,\"lng\":120,\"radius\":20000,\"sub_objects\":["
            + "{\"complex_id\":10,\"object_type_id\":2,\"name\":\"Old Town\",\"lat\":30.01,\"lng\":120.01,\"radius\":500},"
            + "{\"complex_id\":11,\"object_type_id\":2,\"name\":\"Hill Park\",\"lat\":30.05,\"lng\":120.05,\"radius\":500},"
            + "{\"complex_id\":100,\"object_type_id\":3,\"name\":\"Pier\",\"lat\":30,\"lng\":120,\"radius\":50}]}";
    static final String SCENE = "{\"name\":\"Old Town\",\"lat\":30.01,\"lng\":120.01,\"radius\":500,\"sub_objects\":["
            + "{\"complex_id\":101,\"object_type_id\":3,\"name\":\"Gate\",\"lat\":30.011,\"lng\":120.01,\"radius\":30},"
            + "{\"complex_id\":102,\"object_type_id\":3,\"name\":\"Bell Tower\",\"lat\":30.009,\"lng\":120.01,\"radius\":30}]}";
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // The paths follow DataDownTool's data/TYPE_ID.zip, and type 0, id 1 is the main tour set
        // below. audio/1.mp3 shows that files beside data.json get unpacked too.
        server.files.put("/data/0_1.zip", TestServer.zip("data.json", CITY, "audio/1.mp3", "city"));
        server.files.put("/data/2_10.zip", TestServer.zip("data.json", SCENE));
        GlobalParam.contentServer = server.url();
        GlobalParam.mainTourType = 0;
        GlobalParam.mainTourId = 1;
        // FenceSpot keeps static state, so it is reset here; otherwise one test would see what an
        // earlier one loaded.
        FenceSpot.isInit = false;
        FenceSpot.spotList.clear();
        FenceSpot.lastIndex.clear();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Sets the GPS last-known location, the provider GlobalParam reads.
     */
    private static void locate(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        LocationManager locationManager = (LocationManager) MyApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static List<Integer> ids(List<PointTag> pointTags) {
        List<Integer> ids = new ArrayList<Integer>();
        for (PointTag pointTag : pointTags)
            ids.add(pointTag.id);
        return ids;
    }

    /**
     * The latest message that MyApp.appendLogContext logged under "MyApp", or "" when none.
     */
    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MyApp");
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    /**
     * The file must exist and the cache dir, where DataDownTool puts its temp zip, must be empty.
     */
    private static void waitForPack(int type, int id) throws InterruptedException {
        File data = new File(DataLoad.getDataFolder(id, type), "data.json");
        File cache = MyApp.getInstance().getCacheDir();
        // data.json appears before it is written; the fetched archive is deleted once all is unpacked.
        TestServer.waitFor(() -> data.isFile() && cache.list().length == 0);
    }

    @Test
    public void fetchesTheToursPacksAndFollowsTheLocation() throws Exception {
        // 0.0001 degrees is about 11 m of latitude and about 9.6 m of longitude at 30 degrees
        // north, so this fix is about 15 m from scene 10's centre, inside its 500 m. Scene 11 is
        // about 5.8 km away.
        locate(30.0101, 120.0101);
        // The city pack is not on the device yet, so the first call finds no spots; the wait below
        // shows that its fetch has started.
        assertTrue(FenceSpot.getPointPlayList().isEmpty());
        waitForPack(0, 1);
        assertEquals(List.of(100), ids(FenceSpot.getPointPlayList()));
        assertTrue(lastLog().endsWith("lastSceneId 1,"));
        // Scene 10's pack follows because the fix lies inside that scene.
        waitForPack(2, 10);
        assertTrue(new File(DataLoad.getDataFolder(1, 0), "audio/1.mp3").isFile());

        // The city's spot comes first, then the scene's spots in their JSON order.
        assertEquals(List.of(100, 101, 102), ids(FenceSpot.getPointPlayList()));
        assertTrue(lastLog().endsWith("lastSceneId 1,10,"));
        assertFalse(FenceSpot.compScene());

        // The new fix is about 2.9 km from both scene centres, far outside their 500 m, but about
        // 4.4 km from the city centre, well inside 20000 m. compScene reports the change and the
        // trail falls back to the city alone.
        locate(30.03, 120.03);
        assertTrue(FenceSpot.compScene());
        assertTrue(lastLog().endsWith("lastSceneId 1,"));
        // Both loaded objects stay in MyApp's list after the scene is left.
        assertEquals(2, MyApp.getITourDataList().size());
    }

    @Test
    public void startsNoDownloadWithoutANetwork() throws Exception {
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network MyApp.checkNetworkStatus gives 0, so no fetch thread may start.
        // The 300 ms sleep gives any stray thread time to reach the server.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        locate(30.0101, 120.0101);
        assertTrue(FenceSpot.getPointPlayList().isEmpty());
        Thread.sleep(300);
        assertEquals(0, server.requests);
    }

    @Test
    public void changesNothingWithoutAFix() throws Exception {
        // There is no last-known location yet, so compScene must report nothing.
        assertFalse(FenceSpot.compScene());
        // A fix at latitude 0, the value GlobalParam.getLastLat also returns without a fix, is
        // expected to count as no fix: no scene change, no request and no recorded index.
        locate(0, 120.0101);
        assertFalse(FenceSpot.compScene());
        Thread.sleep(300);
        assertEquals(0, server.requests);
        assertTrue(FenceSpot.lastIndex.isEmpty());
    }
}
