/*
 * Runs ImageDownloaderAsyncTask against a local TestServer that is set as
 * GlobalParam.contentServer and counts the requests it receives. Each test clears the static
 * inited_fileMap and default_bmp first, so decoded bitmaps do not carry over between tests.
 * Pictures are one-colour PNGs, so a single pixel read from the ImageView shows which file was
 * displayed. The tests cover lookups under /pic/<size>/<key> by number and by string, direct
 * links, the memory and disk caches, and the grey default.
 */
package com.alnora.zjxxsd.total.imagedownloader;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alnora.zjxxsd.MyApp;
import com.alnora.zjxxsd.TestServer;
import com.alnora.zjxxsd.service.GlobalParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderAsyncTaskTest {
    /**
     * Colour of the default picture, which the tests expect whenever no real picture can be
     * obtained.
     */
    private static final int GREY = Color.rgb(0x9e, 0x9e, 0x9e);
    private TestServer server;
    private ImageView imageView;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        GlobalParam.contentServer = server.url();
        ImageDownloaderAsyncTask.inited_fileMap.clear();
        ImageDownloaderAsyncTask.default_bmp = null;
        imageView = new ImageView(MyApp.getInstance());
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * A 4x4 image of one colour, so any pixel identifies it.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    /**
     * Blocks until the finish hook sets the flag, which is held in an array because the lambda may
     * only capture effectively final locals.
     */
    private static void run(ImageDownloaderAsyncTask task) throws Exception {
        boolean[] finished = new boolean[1];
        task.setThreadFinishInterface(() -> finished[0] = true);
        task.execute();
        TestServer.waitFor(() -> finished[0]);
    }

    /** How many of this process's open file descriptors point at the file. */
    private static int openDescriptors(File file) throws Exception {
        int count = 0;
        // Each entry in /proc/self/fd is a link to an open file; matching the canonical path
        // counts the descriptors still held on it, which needs a Linux-style /proc.
        try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path descriptor : descriptors)
                if (Files.isSymbolicLink(descriptor) && file.getCanonicalFile().toPath().equals(Files.readSymbolicLink(descriptor)))
                    count++;
        }
        return count;
    }

    /**
     * Throws ClassCastException if the view holds anything but a BitmapDrawable.
     */
    private Bitmap shown() {
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    @Test
    public void showsPicturesByIdMd5AndLinkAtEachSize() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        String[] sizes = {"small", "mid", "big"};
        int[] types = {ImageDownloaderClass.small, ImageDownloaderClass.mid, ImageDownloaderClass.big};
        // The md5 key gets the next colour round, so mixing up id and md5 or the sizes shows up as
        // a wrong colour; at i=2 the big id picture is blue and the md5 picture red.
        for (int i = 0; i < 3; i++) {
            server.files.put("/pic/" + sizes[i] + "/42", png(colors[i]));
            server.files.put("/pic/" + sizes[i] + "/9f86d081", png(colors[(i + 1) % 3]));
            run(new ImageDownloaderAsyncTask(42, imageView, types[i]));
            assertEquals(colors[i], shown().getPixel(0, 0));
            run(new ImageDownloaderAsyncTask("9f86d081", imageView, types[i]));
            assertEquals(colors[(i + 1) % 3], shown().getPixel(0, 0));
        }
        server.files.put("/photos/gate.png", png(Color.YELLOW));
        ImageDownloaderAsyncTask task = new ImageDownloaderAsyncTask(server.url() + "photos/gate.png", imageView, ImageDownloaderClass.mid);
        // With this flag the string is fetched as a full link, not as a key under /pic.
        task.setUseUrl(true);
        run(task);
        assertEquals(Color.YELLOW, shown().getPixel(0, 0));
    }

    @Test
    public void servesFromMemoryThenDecodesAgainAfterRelease() throws Exception {
        server.files.put("/pic/mid/7", png(Color.RED));
        run(new ImageDownloaderAsyncTask(7, imageView, ImageDownloaderClass.mid));
        Bitmap first = shown();
        File picture = new File(MyApp.getInstance().getCacheDir(), "pic/mid/7");
        // The downloaded copy under cacheDir/pic/mid/7 must not be left open.
        assertEquals(0, openDescriptors(picture));
        // With the server emptied and the view cleared, getting back the same Bitmap instance
        // after one request proves the second run came from memory.
        server.files.clear();
        imageView.setImageBitmap(null);
        run(new ImageDownloaderAsyncTask(7, imageView, ImageDownloaderClass.mid));
        assertSame(first, shown());
        assertEquals(1, server.requests);

        // release recycles the bitmaps in memory, so the next run decodes the disk copy again into
        // a new red bitmap without a new request.
        ImageDownloaderAsyncTask.release();
        assertTrue(first.isRecycled());
        run(new ImageDownloaderAsyncTask(7, imageView, ImageDownloaderClass.mid));
        assertNotSame(first, shown());
        assertFalse(shown().isRecycled());
        assertEquals(Color.RED, shown().getPixel(0, 0));
        assertEquals(1, server.requests);

        ImageDownloaderAsyncTask.release();
        // With no memory copy, no disk file and an empty server, only the grey default remains.
        picture.delete();
        run(new ImageDownloaderAsyncTask(7, imageView, ImageDownloaderClass.mid));
        assertEquals(GREY, shown().getPixel(0, 0));
    }

    @Test
    public void missingPicturesShowTheDefaultOrFail() throws Exception {
        server.files.put("/pic/big/3", png(Color.RED));
        ImageDownloaderAsyncTask local = new ImageDownloaderAsyncTask(3, imageView, ImageDownloaderClass.big);
        // In local-only mode the server is never asked, even though it has the picture, so the
        // default appears.
        local.setIsOnlyLoadLocal(true);
        run(local);
        assertEquals(0, server.requests);
        assertEquals(GREY, shown().getPixel(0, 0));

        String[] result = new String[1];
        OnImageDownloadedReturn callback = new OnImageDownloadedReturn() {
            @Override
            public void onSuccess(Bitmap bitmap, ImageView view, boolean isDownloaded) {
                result[0] = "success " + Integer.toHexString(bitmap.getPixel(0, 0));
            }

            @Override
            public void onFailed() {
                result[0] = "failed";
            }
        };
        // With the cache on, a missing picture still reaches onSuccess carrying the grey default;
        // with setUseCache(false), onFailed runs instead and no "missing_" entry is left in
        // inited_fileMap.
        run(new ImageDownloaderAsyncTask("missing", imageView, ImageDownloaderClass.small, callback));
        assertEquals("success " + Integer.toHexString(GREY), result[0]);
        ImageDownloaderAsyncTask uncached = new ImageDownloaderAsyncTask("missing", imageView, ImageDownloaderClass.small, callback);
        uncached.setUseCache(false);
        run(uncached);
        assertEquals("failed", result[0]);
        assertNull(ImageDownloaderAsyncTask.inited_fileMap.get("missing_" + ImageDownloaderClass.small));
    }
}
