/*
 * Loads a bitmap in one of three sizes for a file id or an md5, and serves it from a static cache
 * shared by all tasks when it can. onPreExecute builds the cache key and looks it up. On a live
 * hit it delivers the bitmap at once and sets isStop, which makes the later steps do nothing.
 * Otherwise doInBackground fetches a file through ImageDownloaderClass, decodes it and stores it
 * in the cache. onPostExecute then delivers the bitmap, the shared default image or onFailed, to
 * the listener if there is one and to the ImageView if not. release() recycles every cached
 * bitmap.
 */
package com.alnora.zjxxsd.total.imagedownloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.widget.ImageView;

import com.alnora.zjxxsd.MyApp;
import com.alnora.zjxxsd.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class ImageDownloaderAsyncTask extends AsyncTask<Void, Integer, Integer> {
    private int file_id;
    private String md5;
    private int type;
    private ImageView imageView;
    /**
     * The key is "<md5 or file_id>_<type>", and an entry can hold null when a decode failed.
     */
    public static Map<String,Bitmap> inited_fileMap = Collections.synchronizedMap(new ArrayMap<String, Bitmap>());
    private ImageDownloadStatus imageDownloadStatus;
    private Bitmap bmp;
    private BitmapFactory.Options options;
    private OnImageDownloadedReturn onImageDownloadedReturn;
    /**
     * This fallback image is shared by all tasks and is decoded by the first onPreExecute that
     * finds it null.
     */
    public static Bitmap default_bmp;
    private boolean useUrl = false;
    private boolean isUseCache;
    private boolean isOnlyLoadLocal;
    private  ThreadFinishInterface threadFinishInterface;
    /**
     * Set when onPreExecute has already delivered a cached bitmap. doInBackground and
     * onPostExecute then skip all their work.
     */
    private boolean isStop = false;

    /**
     * The file-id constructors leave md5 null, so the key and the download calls use file_id.
     * Every constructor turns the cache on and leaves isOnlyLoadLocal false.
     */
    public ImageDownloaderAsyncTask(int file_id, ImageView imageView, int type){
        this.file_id = file_id;
        this.imageView = imageView;
        this.type = type;
        isOnlyLoadLocal = false;
        isUseCache = true;
    }
    private  String fileName;

    public ImageDownloaderAsyncTask(int file_id, ImageView imageView, int type, OnImageDownloadedReturn onImageDownloadedReturn){
        this.file_id = file_id;
        this.imageView = imageView;
        this.type = type;
        this.onImageDownloadedReturn = onImageDownloadedReturn;
        isOnlyLoadLocal = false;
        isUseCache = true;
    }

    /**
     * The md5 constructors leave file_id at 0. Whenever md5 is non-null it is used for the key and
     * for the download call instead of the id.
     */
    public ImageDownloaderAsyncTask(String md5, ImageView imageView, int type){
        this.md5 = md5;
        this.imageView = imageView;
        this.type = type;
        isOnlyLoadLocal = false;
        isUseCache = true;
    }

    public ImageDownloaderAsyncTask(String md5, ImageView imageView, int type, OnImageDownloadedReturn onImageDownloadedReturn){
        this.md5 = md5;
        this.imageView = imageView;
        this.type = type;
        this.onImageDownloadedReturn = onImageDownloadedReturn;
        isOnlyLoadLocal = false;
        isUseCache = true;
    }

    /**
     * Read only for the mid size, where it switches the download to DownloadMidPictureLink(md5).
     * That call receives md5 even when it is null.
     */
    public void setUseUrl(boolean useUrl){
        this.useUrl = useUrl;
    }

    public boolean isUseUrl(){
        return useUrl;
    }

    /**
     * With the cache off, onPreExecute skips the lookup. If the download status is not 10001, a
     * listener then receives onFailed instead of the default image.
     */
    public void setUseCache(boolean isUseCache){
        this.isUseCache = isUseCache;
    }

    /**
     * Copied onto the ImageDownloaderClass instance before the download call.
     */
    public void setIsOnlyLoadLocal(boolean isOnlyLoadLocal){
        this.isOnlyLoadLocal = isOnlyLoadLocal;
    }
    /**
     * True only when the cache held a non-null bitmap for the key.
     */
    private boolean isFileExist = false;
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!isCancelled()) {
            if(imageView != null){

            }
            // Example: file_id 42 with type 2 gives the key "42_2".
            if(md5 == null)
                fileName = file_id+"_"+type;
            else
                fileName =md5+"_"+type;
            if(isUseCache){
                Bitmap tmp = inited_fileMap.get(fileName);
                if(tmp != null){
                    isFileExist = true;
                    bmp = tmp;
                    // A cached bitmap may have been recycled by release(). In that case delivery
                    // waits, and doInBackground reloads the image because isFileExist is set but
                    // bmp is recycled.
                    if(bmp!=null && !bmp.isRecycled()) {
                        isStop = true;
                        if (onImageDownloadedReturn != null)
                            onImageDownloadedReturn.onSuccess(bmp, imageView, false);
                        else if (imageView != null && bmp != null)
                            imageView.setImageBitmap(bmp);
                        if (threadFinishInterface != null)
                            threadFinishInterface.onThisThreadFinish();
                    }
                }else{
                    isFileExist = false;
                }
            }else{
                isFileExist = false;
            }
            // The default is decoded here on the UI thread, before the background step, so
            // onPostExecute can fall back to it.
            if(default_bmp == null)
                default_bmp = readBitMap(MyApp.getInstance().getApplicationContext(), R.drawable.default_no_pictrue);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (!isCancelled() && !isStop) {
            // Runs on a cache miss, or when the cached bitmap has been recycled.
            if(!isFileExist || (bmp!=null&&bmp.isRecycled())){
                options = new BitmapFactory.Options();
                // Sizes other than small decode at half width and height, so 800x600 becomes
                // 400x300. The small size decodes at full resolution. RGB_565 uses 2 bytes per
                // pixel.
                options.inSampleSize = 2;
                if(type == ImageDownloaderClass.small)
                    options.inSampleSize = 1;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;//同时设置才会有效
                options.inInputShareable = true;//当系统内存不够时候图片自动被回收

                ImageDownloaderClass imageDownloaderClass = new ImageDownloaderClass();
                imageDownloaderClass.isOnlyLoadLocal = isOnlyLoadLocal;

                // The download call is chosen by size first, then by whether md5 is set.
                if (type == ImageDownloaderClass.big) {
                    if (md5 == null)
                        imageDownloadStatus = imageDownloaderClass.DownloadBigPicture(file_id);
                    else
                        imageDownloadStatus = imageDownloaderClass.DownloadBigPicture(md5);
                } else if (type == ImageDownloaderClass.mid) {
                    if (useUrl) {
                        imageDownloaderClass.isUseUrl = true;
                        imageDownloadStatus = imageDownloaderClass.DownloadMidPictureLink(md5);
                    } else {
                        if (md5 == null)
                            imageDownloadStatus = imageDownloaderClass.DownloadMidPicture(file_id);
                        else
                            imageDownloadStatus = imageDownloaderClass.DownloadMidPicture(md5);
                    }
                } else if (type == ImageDownloaderClass.small) {
                    if (md5 == null)
                        imageDownloadStatus = imageDownloaderClass.DownloadSmallPicture(file_id);
                    else
                        imageDownloadStatus = imageDownloaderClass.DownloadSmallPicture(md5);
                }
                // 10001 is the only status that leads to decoding the returned file.
                if (imageDownloadStatus.getStatus() == 10001) {
                    File file = imageDownloadStatus.getFile();
                    try {
                        FileInputStream fileInputStream = new FileInputStream(file);
                        // decodeStream may return null, and null is then put into the cache.
                        bmp = BitmapFactory.decodeStream(fileInputStream, null, options);
                        fileInputStream.close();
                        // The static map is written on a background thread and read on the UI
                        // thread, so it is a synchronized map.
                        inited_fileMap.put(fileName, bmp);
                    } catch (FileNotFoundException e) {
                        // On a read failure bmp keeps its previous value and the cache is left
                        // unchanged. onPostExecute then decides from the status and bmp.
                        Log.e("ImageDownloaderAsyncTask.doInBackground", "FileNotFoundException");
                    } catch (IOException e) {
                        Log.e("ImageDownloaderAsyncTask.doInBackground", "IOException");
                    }
                }
            }
        }
        return null;
    }

    /**
     * Decodes a raw resource in RGB_565 without subsampling, then closes the stream and logs any
     * close failure. It returns null if decoding fails.
     */
    private Bitmap readBitMap(Context context, int resId){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
        try {
            is.close();
        } catch (IOException e) {
            Log.e("ImageDownloaderAsyncTask.readBitMap", "IOException");
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // A cancelled task notifies nobody. A cache hit was already delivered and reported in
        // onPreExecute.
        if (!isCancelled() && !isStop) {
            // isFileExist is true only when a cached entry existed, yet that entry was recycled; if
            // it could not be decoded again, the default image is shown.
            if(isFileExist){
                if(bmp != null && !bmp.isRecycled()) {
                    if (onImageDownloadedReturn != null)
                        onImageDownloadedReturn.onSuccess(bmp, imageView, false);
                    else if (imageView != null && bmp != null)
                        imageView.setImageBitmap(bmp);
                }
                else{
                    if (onImageDownloadedReturn != null)
                        onImageDownloadedReturn.onSuccess(default_bmp, imageView, false);
                    else if (imageView != null)
                        imageView.setImageBitmap(default_bmp);
                }
            }else {
                // Cache-miss path: a status of 10001 whose decode gave null still falls back to
                // the default image.
                if (imageDownloadStatus.getStatus() == 10001) {
                    if(bmp != null) {
                        if (onImageDownloadedReturn != null)
                            onImageDownloadedReturn.onSuccess(bmp, imageView, false);
                        else if (imageView != null && bmp != null)
                            imageView.setImageBitmap(bmp);
                    }
                    else{
                        if (onImageDownloadedReturn != null)
                            onImageDownloadedReturn.onSuccess(default_bmp, imageView, false);
                        else if (imageView != null)
                            imageView.setImageBitmap(default_bmp);
                    }
                }
                else {
                    // For any other status, a listener gets onSuccess with the default image when
                    // the cache is on, and onFailed when it is off. Without a listener, the
                    // ImageView shows the default image either way.
                    if(onImageDownloadedReturn != null) {
                        if(isUseCache)
                            onImageDownloadedReturn.onSuccess(default_bmp, imageView, false);
                        else
                            onImageDownloadedReturn.onFailed();
                    }
                    else if(imageView != null)
                        imageView.setImageBitmap(default_bmp);
                }
            }
            // The finish listener is told after every delivery in this method, whether it was a
            // real image, the default image or onFailed.
            if(threadFinishInterface != null)
                threadFinishInterface.onThisThreadFinish();
        }

    }

    /**
     * Must be set before execute() so that onPreExecute can report a cache hit.
     */
    public void setThreadFinishInterface(ThreadFinishInterface threadFinishInterface){
        this.threadFinishInterface = threadFinishInterface;
    }

    /**
     * Recycles every cached bitmap but keeps the entries in the map. Later lookups find the
     * recycled bitmaps and reload them through doInBackground. Iterating a synchronized map
     * requires holding its lock, which also keeps puts from background tasks out while it runs.
     */
    public static void release(){
        Log.e("test","release");
        synchronized (inited_fileMap) {
            Iterator<String > bitmapIterator = inited_fileMap.keySet().iterator();
            while (bitmapIterator.hasNext()){
                Bitmap b = inited_fileMap.get(bitmapIterator.next());
                if(b != null && !b.isRecycled())
                    b.recycle();
            }
        }
        // System.gc() is only a request to the VM.
        System.gc();
    }


}
