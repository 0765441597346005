/*
 * Provides a bottom-anchored dialog base for chapter purchase screens. onCreate runs a fixed
 * order: the subclass sets its layout, then the base creates the loading dialog and positions the
 * window, then the subclass loads data, finds views and wires behaviour. Static fields hold the
 * chapter pricing models and the current book, so one dialog can open another and the next reads
 * the same data. startHttp adds shared device and login parameters, asks the subclass for its
 * response callback on first use, and shows the loading dialog before sending.
 */
package com.zalratec.xdkk.ydq.app.util.batchbuydialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BaseActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterCustomInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterGratisInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterWholeInfoModel;
import com.zalratec.xdkk.ydq.app.util.CustomLoadingDialog;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购买章节的Dialog封装
 */

public abstract class BatchBuyDialog extends Dialog implements View.OnClickListener {

    /**
     * Method names that startHttp compares against its method argument to choose a POST or GET
     * builder.
     */
    protected final String HTTP_GET = "get";
    protected final String HTTP_POST = "post";

    /**
     * Built lazily by the subclass's initNetCallback on the first request. It is then reused for
     * every later request, and responses are told apart by the id passed to startHttp.
     */
    protected Callback mNetResponseCallback;
    /**
     * Request ids handed to startHttp and returned to the callback with the response.
     */
    public static final int BUY_CHAPTER_ALL_INFO = 4001;
    public static final int NOW_BUY_CHAPTER = 4002;
    public static final int MANUEL_INPUT = 1006;
    protected Context mContext;
    /**
     * Static, so every instance shares these models; they must be filled before a subclass is
     * shown, because its initData reads them.
     */
    public static List<ChapterCustomInfoModel> chapterCustomInfoModels = new ArrayList<>();
    public static ChapterGratisInfoModel chapterGratisInfoModel;
    public static ChapterWholeInfoModel chapterWholeInfoModel;
    /**
     * Static book being bought. Subclasses cast it to RackBookModel or NovelInfoModel according to
     * NovelInfoActivity.isRead.
     */
    public static Object bookModel;
    private CustomLoadingDialog customLoadingDialog;

    /**
     * Leaves the static bookModel unchanged, so a dialog opened from another one keeps working on
     * the book set earlier.
     */
    public BatchBuyDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyleBottom2);
        mContext = context;
    }

    public BatchBuyDialog(@NonNull Context context, Object book) {
        super(context, R.style.MyDialogStyleBottom2);
        mContext = context;
        bookModel = book;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(savedInstanceState);
        // The cast requires mContext to be a BaseActivity. The dialog is created before initData
        // so subclasses can show it from any init step.
        customLoadingDialog = new CustomLoadingDialog((BaseActivity) mContext);
        initPosition();
        initData();                                     //初始化数据
        initView();
        initFunction();
        // When the reader is active (NovelInfoActivity.isRead), closing this dialog reapplies the
        // immersive fullscreen flags to the host activity's window.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(NovelInfoActivity.isRead){
                    ((Activity)mContext).getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });
    }

    /**
     *  页面加载初始化的布局
     */
    public abstract void initContentView(Bundle savedInstanceState);

    /**
     *  页面加载初始化的数据
     */
    public abstract void initData();

    /**
     *  页面加载初始化的View
     */
    public abstract void initView();

    /**
     *  页面加载初始化的各种方法
     */
    public abstract void initFunction();

    /**
     *  页面加载的网络回调
     */
    public abstract void initNetCallback();

    /**
     * 初始化显示dialog的位置
     */
    public void initPosition() {
        Window downBookWindow = getWindow();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full screen width, height fitted to the
        // content.
        downBookWindow.setLayout(-1, -2);
        downBookWindow.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);                 // 设置点击Dialog外部任意区域关闭Dialog
    }

    protected void startHttp(String method, String url, HashMap<String, String> params, int id) {
        startHttp(method, url, params, id, true);
    }

    /**
     * Mutates the map passed in, or creates one when it is null. The token and channel are added
     * only when non-empty; otherwise any existing value stays.
     */
    protected void startHttp(String method, String url, HashMap<String, String> params, int id, boolean showLoadingDialog) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("platform", "2");
        params.put("api_version", "");
        if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(mContext))) {
            params.put("channel", FunctionHelperUtil.getChannel(mContext));
        }
        params.put("device_id", FunctionHelperUtil.getImei(mContext));
        params.put("system_version", FunctionHelperUtil.getSystemVersion(mContext));
        if (!TextUtils.isEmpty(((MyApp) mContext.getApplicationContext()).getToken())) {             //登录后用户凭证(用于读取服务端保存的用户信息)
            params.put("token", ((MyApp) mContext.getApplicationContext()).getToken());
        }

        OkHttpRequestBuilder okHttpRequestBuilder = null;

        if (HTTP_POST.equals(method)) {
            OkHttpUtils.getInstance();
            okHttpRequestBuilder = OkHttpUtils.post().params(params);
        } else if (HTTP_GET.equals(method)) {
            OkHttpUtils.getInstance();
            okHttpRequestBuilder = OkHttpUtils.get().params(params);
        }

        // Creating the callback here means subclasses need not create it in onCreate.
        if (mNetResponseCallback == null) {
            initNetCallback();
        }

        // The loading dialog stays up until the subclass callback calls closeLoadingDialog.
        if (showLoadingDialog) {
            showLoadingDialog();
        }

        okHttpRequestBuilder
                .id(id)
                .url(url)
                .build()
                .execute(mNetResponseCallback);
    }

    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
    }

    protected void showLoadingDialog() {
        // Recreates the loading dialog if this is called before onCreate has built it.
        if (customLoadingDialog == null) {
            customLoadingDialog = new CustomLoadingDialog((BaseActivity) mContext);
        }
        customLoadingDialog.show();
    }

    protected void closeLoadingDialog() {
        // Guards against a call made before onCreate has created the loading dialog.
        if (customLoadingDialog != null) {
            customLoadingDialog.dismiss();
        }
    }
}
