/*
 * Callback that the image task invokes after it has delivered an image.
 */
package com.alnora.zjxxsd.total.imagedownloader;

public interface ThreadFinishInterface {
    public void onThisThreadFinish();
}
