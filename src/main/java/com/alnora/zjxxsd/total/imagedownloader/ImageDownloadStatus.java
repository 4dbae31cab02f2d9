package com.alnora.zjxxsd.total.imagedownloader;

import java.io.File;

/**
 * Where a picture's file is kept, and whether it is on the device.
 */
public class ImageDownloadStatus {
    private File file;

    public ImageDownloadStatus(File file) {
        this.file = file;
    }

    /**
     * 10001 when the file is on the device, else 10002.
     */
    public int getStatus() {
        // The file is checked on each call, not at construction, so later downloads or deletions
        // show.
        return file.isFile() ? 10001 : 10002;
    }

    public File getFile() {
        return file;
    }
}
