/*
 * An interface with no methods, so any class can implement it.
 */
package com.alnora.zjxxsd.total.datadownloader;

public interface OnDataDownloadReturn {
}
