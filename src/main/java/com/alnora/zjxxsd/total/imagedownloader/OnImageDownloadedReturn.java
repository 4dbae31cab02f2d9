/*
 * Reports a picture load: onSuccess gets the bitmap and the view to show it in; onFailed gets
 * nothing.
 */
package com.alnora.zjxxsd.total.imagedownloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownloadedReturn {
    public void onSuccess(Bitmap bitmap, ImageView imageView, boolean isDownloaded);

    public void onFailed();
}
