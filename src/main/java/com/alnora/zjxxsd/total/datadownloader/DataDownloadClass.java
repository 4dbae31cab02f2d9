/*
 * Defines download result codes, and DownloadData ignores both arguments and returns DOWNLOAD_OK.
 */
package com.alnora.zjxxsd.total.datadownloader;

public class DataDownloadClass {
    public final  static  int  DOWNLOAD_OK = 0;
    public final  static  int  DOWNLOAD_ERROR = -1;
    public final  static  int  DOWNLOAD_NOFILE = 1;

    public int DownloadData(int file_id, int type){
        return DOWNLOAD_OK;
    }

}
