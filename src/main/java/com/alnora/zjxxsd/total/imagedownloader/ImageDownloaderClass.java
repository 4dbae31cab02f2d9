package com.alnora.zjxxsd.total.imagedownloader;

import android.net.Uri;

import com.alnora.zjxxsd.MyApp;
import com.alnora.zjxxsd.data.DataDownTool;
import com.alnora.zjxxsd.service.GlobalParam;

import java.io.File;

/**
 * Fetches pictures at one of three sizes from the content server, pic/SIZE/KEY with a file id or
 * md5 as KEY, and keeps one file per size and key in the app's cache dir.
 */
public class ImageDownloaderClass {
    /**
     * download takes the path segments "small", "mid" and "big", not these codes.
     */
    public static final int small = 0;
    public static final int mid = 1;
    public static final int big = 2;

    /**
     * Look on the device only: download nothing.
     */
    public boolean isOnlyLoadLocal = false;
    /**
     * The key is the picture's own link.
     */
    public boolean isUseUrl = false;

    /**
     * For example, id 42 becomes the key "42", and the file is fetched from pic/big/42.
     */
    public ImageDownloadStatus DownloadBigPicture(int file_id) {
        return download("big", "" + file_id);
    }

    public ImageDownloadStatus DownloadBigPicture(String md5) {
        return download("big", md5);
    }

    public ImageDownloadStatus DownloadMidPicture(int file_id) {
        return download("mid", "" + file_id);
    }

    public ImageDownloadStatus DownloadMidPicture(String md5) {
        return download("mid", md5);
    }

    /**
     * The link is fetched directly only when isUseUrl is set. Otherwise it is appended to the
     * server's pic path like any key.
     */
    public ImageDownloadStatus DownloadMidPictureLink(String link) {
        return download("mid", link);
    }

    public ImageDownloadStatus DownloadSmallPicture(int file_id) {
        return download("small", "" + file_id);
    }

    public ImageDownloadStatus DownloadSmallPicture(String md5) {
        return download("small", md5);
    }

    private ImageDownloadStatus download(String size, String key) {
        // Uri.encode keeps a key with slashes as one file name, so a/b is stored as a%2Fb.
        File file = new File(MyApp.getInstance().getCacheDir(), "pic/" + size + "/" + Uri.encode(key));
        // A file already present is never fetched again. A failed download is only seen through
        // the returned status.
        if (!file.isFile() && !isOnlyLoadLocal)
            DataDownTool.download(isUseUrl ? key : GlobalParam.contentServer + "pic/" + size + "/" + key, file);
        return new ImageDownloadStatus(file);
    }
}
