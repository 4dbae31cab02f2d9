/*
 * Shows a full-screen promotion for another app whose package name, display name and description
 * come from GlobalParam. The banner image is loaded from an asset named after that package.
 * Tapping the download row fetches "<package>.apk" from downLoadUrl into the app's external cache
 * through DownloadManager. A receiver, registered in initView and removed in onDestroy, starts the
 * package installer when that download's completion broadcast reports success. Tapping the share
 * row opens a text chooser carrying either a Google Play link or the same direct APK link. The
 * fields reference, file and isDownloading carry download state between the click handler and the
 * receiver.
 */
package com.alnora.zjxxsd;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnora.zjxxsd.happytour.utils.GooglePlayUtil;
import com.alnora.zjxxsd.service.GlobalParam;
import com.alnora.zjxxsd.total.MyActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ADActivity extends MyActivity implements View.OnClickListener {

    private ImageView iv_pic;
    private TextView tv_name;
    private TextView tv_content;
    private LinearLayout ll_download;
    private LinearLayout ll_share_to_friend;
    private AppCompatRatingBar rb_rating;

    /**
     * Base for both the download and share links; the package name and ".apk" are appended, so
     * package "a.b" gives ".../Downloads/a.b.apk".
     */
    private String downLoadUrl = "https://www.appstore.example/Downloads/";
    /**
     * Set once a download is enqueued and cleared when its completion broadcast arrives, so
     * repeated taps do not enqueue a second copy.
     */
    private boolean isDownloading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_ad);

        iv_pic = (ImageView) findViewById(R.id.iv_pic);

        // 根据屏幕大小, 设置图片大小
        ViewGroup.LayoutParams lpLayoutParams = iv_pic.getLayoutParams();
        // The banner spans the screen width at a 0.6 height ratio, so a 1080 px wide screen gives
        // a 648 px high image.
        lpLayoutParams.width = screenWidth();
        lpLayoutParams.height = (int) (lpLayoutParams.width * 0.6);

        tv_name = (TextView) findViewById(R.id.tv_name);
        rb_rating = (AppCompatRatingBar) findViewById(R.id.rb_rating);
        // Max 10 with progress 10 shows the rating bar completely filled.
        rb_rating.setMax(10);
        rb_rating.setProgress(10);
        tv_content = (TextView) findViewById(R.id.tv_content);

        Button btn_close = (Button) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADActivity.this.onBackPressed();
            }
        });

        ll_download = (LinearLayout) findViewById(R.id.ll_download);
        ll_share_to_friend = (LinearLayout) findViewById(R.id.ll_share_to_friend);

        ll_download.setOnClickListener(this);
        ll_share_to_friend.setOnClickListener(this);

        // The receiver is registered here and unregistered in onDestroy, so the two calls must
        // stay paired.
        registerDownload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterDownload();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, System.exit ends the whole process, so leaving this
        // screen by the close button or the back key quits the app.
        System.exit(0);
    }

    private void initData() {
        String recommendAppPackageName = GlobalParam.recommendAppPackageName;
        Log.e("test", recommendAppPackageName);
        String recommendAppDescription = GlobalParam.recommendAppDescription;
        String recommendAppName = GlobalParam.recommendAppName;
        tv_name.setText(recommendAppName);
        tv_content.setText(recommendAppDescription);
        // A missing asset makes open throw IOException, which is only printed, leaving the image
        // view with its layout content.
        try {
            setTitleImage(iv_pic, recommendAppPackageName);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }


    private void setTitleImage(ImageView imageView, String packageName) throws IOException {
        // The asset name is the bare package name, with no file extension.
        InputStream inputStream = getAssets().open(packageName);

        if (inputStream != null) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            // decodeStream returns null for data it cannot decode, and in that case the image is
            // left unchanged.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    private void shareMsg(Context context, String activityTitle, String msgTitle, String msgText,
                          String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        // A null or empty path gives a plain-text share; a path that does not name an existing
        // file leaves the MIME type unset and attaches nothing.
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File file = new File(imgPath);
            if (file != null && file.exists() && file.isFile()) {
                intent.setType("image/png");
                Uri uri = Uri.fromFile(file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        // NEW_TASK allows the chooser to be started even when the given context is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, activityTitle));
    }

    private void share() {

        Log.e("mingming", "share() called");
        String shareTitle = GlobalParam.recommendAppName;
        String shareText = getString(R.string.txt_share_text);
        String appName = GlobalParam.recommendAppName;
        String nowPackageName = GlobalParam.recommendAppPackageName;
        String shareUrl;
        // Google Play builds share the store URL, and other builds share the direct APK URL built
        // the same way as the download link.
        if (GooglePlayUtil.isGoogle(this)) {
            shareUrl = GooglePlayUtil.getGoogleApkURL(this, nowPackageName);
        } else {
            shareUrl = downLoadUrl + nowPackageName + ".apk";

        }
        // txt_share_text is a format string whose first argument is the URL and whose second is
        // the app name.
        shareText = String.format(shareText, shareUrl, appName);
        Log.e("mingming", "share() called shareText = " + shareText);

        shareMsg(this, shareTitle, shareTitle, shareText, null);
    }

    /**
     * Id returned by enqueue; each completion broadcast is compared against it so only this
     * activity's download triggers an install.
     */
    private long reference;
    private BroadcastReceiver receiver;
    /**
     * Target APK path in the external cache, set by useSystemDownload and read by openInstall.
     */
    private File file;

    private void useSystemDownload(String packageName, String name) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        String link = downLoadUrl + packageName + ".apk";
        File folder = MyApp.getInstance().getExternalCacheDir();
        // Without an external cache directory, nothing is downloaded and no message is shown.
        if (folder == null)
            return;
        String fileName = folder.toString() + "/" + packageName + ".apk";
        Log.e("test", folder.toString());
        file = new File(fileName);
        if (file.exists() && file.isFile()) {
            // An APK already present at the target path is installed directly instead of being
            // downloaded again.
            openInstall();
        } else {
            Toast.makeText(ADActivity.this, getString(R.string.download_start), Toast.LENGTH_LONG)
                    .show();
            try {
                Uri uri = Uri.parse(link);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setDestinationUri(Uri.fromFile(file));
                request.setTitle(name);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                String description = getString(R.string.app_name);
                request.setDescription(description);
                reference = downloadManager.enqueue(request);

                // Only reached when enqueue succeeds; if an exception is thrown the flag stays
                // false, so the user can tap again.
                isDownloading = true;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    private void registerDownload() {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Falls back to -1 when the broadcast carries no download id.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (reference == id) {
                    Cursor cursor = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(id));
                    // The installer opens only on STATUS_SUCCESSFUL; any other status just clears
                    // the flag below, so a later tap starts a new download.
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL)
                        openInstall();
                    cursor.close();
                    isDownloading = false;
                }
            }
        };
        registerReceiver(receiver, intentFilter);
    }

    private void unRegisterDownload() {
        unregisterReceiver(receiver);
    }

    private void openInstall() {
        Toast.makeText(ADActivity.this, getString(R.string.install_start), Toast.LENGTH_LONG)
                .show();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_download:
                // Taps made while a download is still in progress are ignored.
                if (!isDownloading){
                    useSystemDownload(GlobalParam.recommendAppPackageName, GlobalParam.recommendAppName);
                }
                break;
            case R.id.ll_share_to_friend:
                share();
                break;
        }
    }
}
