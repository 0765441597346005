/*
 * Downloads files with OkHttpUtils into folders under the XDReader directory on external storage.
 * downloadFile saves one chapter as a text file in its book's folder and posts DownloadOverEvent
 * with the request id whether the download succeeds or fails. downloadShareHelper fetches a helper
 * APK into the cache folder and opens the system installer on it.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.zalratec.xdkk.ydq.app.event.DownloadOverEvent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class BookFileDownload {
    /**
     * Ends with a slash, so appending a name produces a subfolder path.
     */
    public static final String READER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/" + "XDReader" + "/";
    public static final String HELPER_URL = "http://cdn.example/sharehelp/share-helper.apk";
    public static final String APK_PACKGE_NAME = "com.xiaodou.yqd.share";

    /**
     * Example: bookName "B" and chapterName "C" save to READER_PATH + "B/C.txt". The id is
     * attached to the request and comes back in each callback.
     */
    public static void downloadFile(String url, String bookName, String chapterName, int id) {
        OkHttpUtils
                .get()
                .id(id)
                .url(url)
                .build()
                .execute(new FileCallBack(READER_PATH + bookName, chapterName + ".txt")
                {
                    @Override
                    public void onBefore(Request request, int id) {

                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {

                    }

                    @Override
                    public void onError(Call call, final Exception e, int id) {
                        // The event is posted on error as well, so anything waiting for this id is
                        // released either way.
                        ToastUtils.show("网络异常,请稍后重试...");
                        EventBus.getDefault().post(new DownloadOverEvent(id));
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        // The older screens wait for this chapter (id is its number).
                        EventBus.getDefault().post(new DownloadOverEvent(id));
                    }
                });
    }

    public static void downloadShareHelper(final Context mContext) {
        OkHttpUtils
                .get()
                .id(332211)
                .url(HELPER_URL)
                .build()
                .execute(new FileCallBack(READER_PATH + "cache", "helper.apk")
                {
                    @Override
                    public void onBefore(Request request, int id) {

                        LogUtil.e("helper开始了");
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        LogUtil.e("helper开始了下载中" + progress);

                    }

                    @Override
                    public void onError(Call call, final Exception e, int id) {
                        LogUtil.e("helper开始了出错了" + e.toString());
                        ToastUtils.show("网络异常,请稍后重试安装...");
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // From Android 7, a file URI cannot be passed to another app, so the
                            // file is wrapped in a FileProvider content URI, and the installer
                            // gets read permission on it. setFlags replaces all flags, so this
                            // branch sets only the grant flag.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri contentUri = FileProvider.getUriForFile(mContext,
                                        "com.zalratec.xdkk.ydq.app.fileProvider", file);
                                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                            } else {
                                // Before Android 7 a plain file URI works, and NEW_TASK lets the
                                // installer start from a non-Activity context.
                                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show("安装异常,请稍后重试");
                        }
                    }
                });
    }

}
