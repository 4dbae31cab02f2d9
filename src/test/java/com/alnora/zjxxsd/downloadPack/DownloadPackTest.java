/*
 * Robolectric checks of the download-pack helpers. GetDataAsyncTask must answer on the main thread
 * with its dialog closed, reporting OK with the body, not-200 with no body, or an IO exception.
 * UnZipClass must unpack files and folders, list the files and report the result to its listener.
 * It must delete the archive after success, and refuse an entry that leaves the target, keeping
 * the archive. DownloadHistoryObject must keep the latest file list for each scene id and survive
 * Java serialization.
 */
package com.alnora.zjxxsd.downloadPack;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.alnora.zjxxsd.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadPackTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Runs one request with a dialog on a fresh activity and waits, up to ten seconds through
     * TestServer.waitFor, for the callback. The callback checks that it runs on the main looper
     * after the dialog has closed.
     */
    private static IOStatus get(String url) throws Exception {
        Dialog dialog = new Dialog(Robolectric.buildActivity(Activity.class).setup().get());
        // A one-element array lets the lambda hand its result back.
        IOStatus[] result = new IOStatus[1];
        new GetDataAsyncTask(url, ioStatus -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            assertFalse(dialog.isShowing());
            result[0] = ioStatus;
        }, dialog).execute();
        // The task must have shown this dialog as soon as it started.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        TestServer.waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void getDataAsyncTaskReportsTheAnswer() throws Exception {
        String url;
        try (TestServer server = new TestServer()) {
            server.files.put("/scene/7.json", "{\"voice\":3}".getBytes("UTF-8"));
            url = server.url();
            IOStatus ok = get(url + "scene/7.json");
            assertEquals(IOStatus.OK, ok.getError());
            assertEquals("{\"voice\":3}", ok.getRaw());
            IOStatus notFound = get(url + "scene/8.json");
            assertEquals(IOStatus.ERROR_NOT_200, notFound.getError());
            assertNull(notFound.getRaw());
        }
        // The server is closed by now, so nothing answers at its port and the request ends in an
        // IO exception.
        assertEquals(IOStatus.ERROR_IO_EXCEPTION, get(url + "scene/7.json").getError());
    }

    /**
     * Writes the TestServer.zip bytes into a new temp file that the rule deletes after the test.
     */
    private File zip(String... namesAndTexts) throws Exception {
        File zip = temp.newFile();
        Files.write(zip.toPath(), TestServer.zip(namesAndTexts));
        return zip;
    }

    @Test
    public void unZipListsItsFilesAndRefusesToLeaveTheFolder() throws Exception {
        File target = new File(temp.getRoot(), "scene");
        // Two folder entries ("guide/", "empty/") and two files; only the files, in archive order,
        // must reach the names list, yet the empty folder must still be created.
        File zip = zip("guide/", "", "guide/a.txt", "alpha", "empty/", "", "b.txt", "beta");
        boolean[] heard = new boolean[1];
        List<String> names = new ArrayList<String>();
        // With true as third argument, the archive is expected gone after a successful unpack, as
        // checked below.
        UnZipClass unZip = new UnZipClass(zip, target.getPath(), true, (isUnZipSuccess, uz) -> heard[0] = isUnZipSuccess);
        assertEquals(UnZipClass.UNZIP_STATUS_OK, unZip.unZip(names));
        assertTrue(heard[0]);
        assertEquals(List.of("guide/a.txt", "b.txt"), names);
        assertEquals("alpha", new String(Files.readAllBytes(new File(target, "guide/a.txt").toPath()), "UTF-8"));
        assertTrue(new File(target, "empty").isDirectory());
        assertFalse(zip.exists());

        // "../evil.txt" resolves above the target folder; the unpack must fail, the listener must
        // hear false, nothing may appear outside, and the archive must remain.
        File evil = zip("c.txt", "gamma", "../evil.txt", "x");
        unZip = new UnZipClass(evil, target.getPath(), true, (isUnZipSuccess, uz) -> heard[0] = isUnZipSuccess);
        assertEquals(UnZipClass.UNZIP_STATUS_FAIL, unZip.unZip());
        assertFalse(heard[0]);
        assertFalse(new File(temp.getRoot(), "evil.txt").exists());
        assertTrue(evil.exists());
    }

    @Test
    public void historyKeepsOneFileListPerSceneAndSurvivesSerialization() throws Exception {
        DownloadHistoryObject history = new DownloadHistoryObject();
        history.addItem(7, List.of("a.mp3"));
        history.addItem(8, List.of("b.mp3"));
        // A second list for scene 7 replaces the first, so the map holds two keys, not three
        // lists.
        history.addItem(7, List.of("c.mp3", "d.jpg"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The round trip through object streams requires DownloadHistoryObject and its map
        // contents to be Serializable.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(history);
        }
        DownloadHistoryObject read = (DownloadHistoryObject) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(2, read.getFileMap().size());
        assertEquals(List.of("c.mp3", "d.jpg"), read.getFileMap().get(7));
        assertEquals(List.of("b.mp3"), read.getFileMap().get(8));
    }
}
