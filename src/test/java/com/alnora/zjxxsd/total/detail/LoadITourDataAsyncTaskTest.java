/*
 * Writes JSON into the data folders that DataLoad gives for an id and type, then runs
 * LoadITourDataAsyncTask and waits for its callback. The first test checks which class comes back
 * for each type, and that an unstored type or id gives null. The second checks that
 * DataLoad.startDataLoad reports whether stored data exists and leaves MyApp's list holding a
 * single copy.
 */
package com.alnora.zjxxsd.total.detail;

import com.alnora.zjxxsd.MyApp;
import com.alnora.zjxxsd.TestServer;
import com.alnora.zjxxsd.data.CityObject;
import com.alnora.zjxxsd.data.DataLoad;
import com.alnora.zjxxsd.data.ITourData;
import com.alnora.zjxxsd.data.SceneObject;
import com.alnora.zjxxsd.data.SubObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoadITourDataAsyncTaskTest {

    /**
     * Takes type before id, the reverse of load and of DataLoad.getDataFolder, so calls must keep
     * this order.
     */
    private static void store(int type, int id, String json) throws Exception {
        File folder = DataLoad.getDataFolder(id, type);
        folder.mkdirs();
        Files.write(new File(folder, "data.json").toPath(), json.getBytes("UTF-8"));
    }

    private static ITourData load(int id, int type) throws Exception {
        List<ITourData> loaded = new ArrayList<ITourData>();
        // loaded::add is the result callback and waitFor polls until it has run, so the first
        // delivered object is returned, which may be null.
        new LoadITourDataAsyncTask(id, type, loaded::add).execute();
        TestServer.waitFor(() -> !loaded.isEmpty());
        return loaded.get(0);
    }

    @Test
    public void loadsEachTypeFromTheDevice() throws Exception {
        store(0, 5, "{\"name\":\"Lakeside\",\"lat\":30,\"lng\":120,\"radius\":20000,\"sub_objects\":"
                + "[{\"complex_id\":7,\"object_type_id\":2,\"name\":\"Old Town\",\"lat\":30.01,\"lng\":120.01,\"radius\":500}]}");
        store(1, 5, "{\"name\":\"Westland\",\"sub_objects\":[]}");
        store(2, 7, "{\"name\":\"Old Town\",\"radius\":500}");
        store(3, 9, "{\"name\":\"Gate\",\"lat\":30.011,\"lng\":120.01,\"radius\":30}");

        // Type 0 yields a CityObject with its parsed sub objects, type 1 also a CityObject, type 2
        // a SceneObject and type 3 a SubObject.
        CityObject city = (CityObject) load(5, 0);
        assertEquals("Lakeside", city.name);
        assertEquals(5, city.getTourId());
        SubObject scene = city.subObjectList.get(0);
        assertEquals(7, scene.complex_id);
        assertEquals(2, scene.object_type_id);
        assertEquals(120.01, scene.lng, 0);
        assertEquals("Westland", ((CityObject) load(5, 1)).name);
        assertEquals("Old Town", ((SceneObject) load(7, 2)).name);
        SubObject spot = (SubObject) load(9, 3);
        assertEquals(3, spot.object_type_id);
        assertEquals(30, spot.radius, 0);
        // Nothing was stored for type 4 under id 5 or for id 6 under type 0, so both loads deliver
        // null.
        assertNull(load(5, 4));
        assertNull(load(6, 0));
    }

    @Test
    public void startDataLoadKeepsOneCopyOfEachObject() throws Exception {
        store(2, 7, "{\"name\":\"Old Town\"}");
        // Id 8 has no stored file, so this is false; the second call for id 7 is still true, yet
        // the list stays at one entry.
        assertFalse(DataLoad.startDataLoad(8, 2, 0));
        assertTrue(DataLoad.startDataLoad(7, 2, 0));
        assertTrue(DataLoad.startDataLoad(7, 2, 0));
        assertFalse(DataLoad.startDataLoad(7, 0, 0));
        assertEquals(1, MyApp.getITourDataList().size());
    }
}
