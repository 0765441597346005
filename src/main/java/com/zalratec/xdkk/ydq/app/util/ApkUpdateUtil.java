/*
 * Checks the server for the newest app version, decides whether to offer it, and downloads the APK
 * through the system DownloadManager while a progress dialog polls its status.
 * loadNewestAppVersion runs on OkHttp's background thread and posts to the main thread to set
 * model and call UpdateSoft. UpdateSoft opens the dialog in UpdateRightNow, whose button calls
 * DownLoad, which starts the polling in updateViews. The version name last offered is stored in
 * the appInfo preferences, so a non-forced update is offered automatically only once per new
 * version. A type of 1 adds the toasts and always offers the update.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.NewestVersionModel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ApkUpdateUtil
{
    private static String baseFilePath= Environment.getExternalStorageDirectory().toString()+"/xdds";

    /**
     * 1 turns on the failure and already-latest toasts and makes a non-forced update show even if
     * it was offered before.
     */
    private int type;
    private int version;
    /**
     * Must be set, by the three-argument constructor or by loadNewestAppVersion, before UpdateSoft
     * runs, since every later step reads it.
     */
    private NewestVersionModel.DataBean model;
    private Context mContext;
    private SharedPreferences appSP;

    private DownloadManager dManager;
    /**
     * Set to -1 when DownLoad fails, which the dialog's click handler checks.
     */
    private long downloadId;
    private Dialog dialog;
    public ApkUpdateUtil(Context context, int type)
    {
        this.mContext = context;
        this.type = type;
        // Uses the preferences file named by BaseParameter.SHARE_PREFERENCES_APP_INFO;
        // getSaveAppVersionName and setSaveAppVersionName read and write it.
        appSP=context.getSharedPreferences(BaseParameter.SHARE_PREFERENCES_APP_INFO, Context.MODE_PRIVATE);
    }

    /**
     * With the version already known (the older screens' global settings carry it).
     */
    public ApkUpdateUtil(Context context, NewestVersionModel.DataBean model, int type)
    {
        this(context, type);
        this.model = model;
    }



    public void loadNewestAppVersion() {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("app_code", MyApp.getContext().getResources().getString(R.string.xs_platform));
        HttpRepository.getInstance().loadNewestAppVersion(dataMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a background thread, so the toast is posted to the main
                // looper, and only when type is 1.
                if (type == 1) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("检查更新失败");
                        }
                    });
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Continues only when the HTTP code matches HTTP_SUCCESS, the body parses and
                // ret_code is "200"; otherwise no dialog appears and nothing is shown.
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    final NewestVersionModel newestVersionModel=(NewestVersionModel) GsonUtil.getInstance()
                            .gsonParse(response.body().string(), NewestVersionModel.class);
                    if (newestVersionModel != null&&"200".equals(newestVersionModel.getRet_code())) {
                        //更新UI
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // model is assigned on the main thread just before UpdateSoft
                                // reads it.
                                model = newestVersionModel.getData();
                                UpdateSoft();
                            }
                        });
                    }
                } else {
                    // In the success branch body().string() reads the body and closes it, so only
                    // this branch closes the response explicitly.
                    response.close();
                }
            }
        });
    }

    public String getSaveAppVersionName(){
        // An empty string means no version has been stored yet.
        return appSP.getString("app_version_name","");
    }

    public void setSaveAppVersionName(String appVersionName){
        appSP.edit().putString("app_version_name",appVersionName).apply();
    }

    public boolean isHaveNewVersion(){
        // True whenever the stored name differs from the installed one, including when nothing is
        // stored yet, because "" never equals a real version name.
        return !getSaveAppVersionName().equals(FunctionHelperUtil.getNowVersionName(mContext));
    }


    public void UpdateSoft()
    {
        // Without a download URL nothing happens, not even the already-latest toast.
        if(TextUtils.isEmpty(model.getApp_url())){
            return;
        }
        // Compares plain version strings, so any difference from the installed name, including a
        // lower server version, counts as an update.
        if(FunctionHelperUtil.getNowVersionName(mContext).equals(model.getApp_version())){
            if(type==1){
                ToastUtils.show("已经是最新版本");
            }
        }else {
            // Example: installed 1.0, server 1.1, stored "" leads to storing "1.1" and showing the
            // dialog. A later check with type other than 1 finds "1.1" stored and shows nothing,
            // while type 1 still shows it. A forced update shows it every time.
            if(model.getForceupdate()==1||!getSaveAppVersionName().equals(model.getApp_version())){
                setSaveAppVersionName(model.getApp_version());
                UpdateRightNow();
            }else {
                if(type==1){
                    UpdateRightNow();
                }
            }
        }
    }

    private void UpdateRightNow()
    {
        // This local dialog is the one the click handler dismisses, not the field of the same
        // name.
        Dialog dialog=new Dialog(mContext,R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_update_new);
        TextView tv_updateInfo=(TextView)dialog.findViewById(R.id.tv_updateInfo);
        RelativeLayout rl_bottom=(RelativeLayout)dialog.findViewById(R.id.rl_bottom);
        TextView tv_btn1=(TextView)dialog.findViewById(R.id.tv_btn1);
        TextView tv_btn2=(TextView)dialog.findViewById(R.id.tv_btn2);
        TextView tv_btn3=(TextView)dialog.findViewById(R.id.tv_btn3);
        if(model.getForceupdate()==1){
            // A forced update's dialog cannot be closed with Back.
            dialog.setCancelable(false);
        }
        tv_updateInfo.setText(model.getVersion_desc());
        rl_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DownLoad sets downloadId to -1 on any failure, and returning here leaves the
                // dialog open so the user can try again.
                DownLoad();
                if(downloadId==-1){
                    return;
                }
                // When the update is forced, the dialog stays up showing a waiting message, and
                // the bar is made unclickable so a second download is not queued. Otherwise the
                // dialog simply closes.
                if(model.getForceupdate()==1){
                    tv_btn1.setText("下载中,请稍后...");
                    tv_btn2.setVisibility(View.GONE);
                    tv_btn3.setVisibility(View.GONE);
                    rl_bottom.setClickable(false);
                }else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void DownLoad(){
        try{
            // Deletes any earlier copy at the target path in the public Downloads folder before
            // the new download is queued.
            File myTempFile = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS+"/xdds.apk");
            if (myTempFile.exists()) {
                myTempFile.delete();
            }
            dManager = (DownloadManager) mContext.getSystemService(mContext.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(model.getApp_url());
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "xdds.apk");
            request.setTitle("怡读版本更新");
            request.setDescription("新版本下载");
            // 在通知栏中显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
            // 设置为可被媒体扫描器找到
            request.allowScanningByMediaScanner();
            // 设置为可见和可管理
            request.setVisibleInDownloadsUi(true);
            // enqueue returns the download's id; it is saved to the downloadcomplete preferences
            // under the key refernece, and commit writes it synchronously.
            downloadId = dManager.enqueue(request);
            SharedPreferences sPreferences = mContext.getSharedPreferences("downloadcomplete", 0);
            sPreferences.edit().putLong("refernece", downloadId).commit();
            // Starts the progress dialog that polls this id.
            updateViews(downloadId);
        }catch (Exception e){
            Log.i("","");
            downloadId = -1;
            ToastUtils.show("下载失败,请稍后重试");
        }
    }


    /**
     * Polls DownloadManager on a Timer thread and posts each dialog change to the main looper.
     * When the update is forced, the dialog cannot be cancelled.
     */
    private void updateViews(final long downlaodId) {
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        if (model.getForceupdate()==1) {
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }else {
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
        }
        progressDialog.setMessage("下载中...");
        progressDialog.show();
        Timer myTimer=new Timer();
        final DownloadManager.Query query = new DownloadManager.Query();
        // The query matches only this download's id.
        query.setFilterById(downlaodId);
        myTimer.schedule(new TimerTask() {
            @SuppressLint("NewApi")
            public void run() {
                Cursor cursor = ((DownloadManager) mContext.getSystemService(
                        mContext.DOWNLOAD_SERVICE)).query(query);
                boolean hasRow = cursor.moveToFirst();
                // If the row is gone, for example because the download was removed, or its status
                // is failed, polling stops and the dialog closes.
                if (!hasRow || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        == DownloadManager.STATUS_FAILED) {
                    cursor.close();
                    myTimer.cancel();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                        }
                    });
                    return;
                }
                long bytes_downloaded = cursor.getLong(cursor
                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long bytes_total = cursor.getLong(cursor
                        .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                cursor.close();
                // Integer percent, for example 5,242,880 of 10,485,760 bytes gives 50. The
                // division truncates, so 100 is reached only once every byte has arrived.
                final int dl_progress = (int) (bytes_downloaded * 100 / bytes_total);
                // At 100 the timer stops and the dialog closes; installation is not started here.
                if (dl_progress == 100) {
                    myTimer.cancel();
                    Log.e("info", "run: ================下载完成");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                        }
                    });

                } else {
                    Log.e("info", "run: ================"+dl_progress+"%");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setProgress(dl_progress);
                        }
                    });
                }
            }
        },200,10);
    }

}
