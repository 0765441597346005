/*
 * Base class for the app's fragments. It caches the host activity, the application object and a
 * loading dialog, then runs the subclass hooks in a fixed order. It also adds common request
 * parameters, sends requests through one callback that is created lazily, and provides helpers for
 * navigation, toasts, ListView height, a tourist check and sharing. onActivityCreated drives the
 * hooks, so a subclass must set mRootView in onCreateView before that point.
 */
package com.zalratec.xdkk.ydq.app.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BaseActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.CustomLoadingDialog;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserShareStatisticsUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.HashMap;

import org.litepal.LitePalApplication;

public abstract class BaseFragment extends Fragment implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Null until onActivityCreated runs. Any helper that uses it before then fails.
     */
    public BaseActivity mContext;
    public LitePalApplication mApp;

    public View mRootView;
    /**
     * The constructor starts it at 1.
     */
    public int page;// 当前页码
    public int allPage;
    public SwipeRefreshLayout srl_pull_frame;

    protected CustomLoadingDialog mLoadingDialog;
    /**
     * One instance serves every request this fragment sends. Requests are told apart by the id
     * passed to startHttp.
     */
    protected Callback mNetResponseCallback;
    protected final String HTTP_GET = "get";
    protected final String HTTP_POST = "post";
    public BaseFragment() {
        this.page=1;//初始化加载1页数据
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host activity to extend BaseActivity. Otherwise it throws
        // ClassCastException.
        mContext = (BaseActivity) getActivity();
        mLoadingDialog = new CustomLoadingDialog(mContext);
        // Stored as LitePalApplication, but startHttp later casts it to MyApplication.
        mApp = (LitePalApplication) mContext.getApplication();

        // initData runs before any view lookup, so it must not touch views. initView must finish
        // before initfunction wires those views.
        initData();
        initSwipeRefreshLayout();
        initView();
        initfunction();
    }

    private void initSwipeRefreshLayout() {
        try{
            // In a layout without this id, findViewById returns null and the next line throws
            // NullPointerException. That exception is caught below, so the fragment simply has no
            // pull-to-refresh.
            srl_pull_frame= (SwipeRefreshLayout) mRootView.findViewById(R.id.srl_pull_frame);
            srl_pull_frame.setOnRefreshListener(this);
            if (srl_pull_frame != null) {
                srl_pull_frame.setColorSchemeResources(
                        android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                        android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
            }
        }catch (Exception e){
            // Every exception is swallowed here, including a null mRootView.
            return;
        }

    }

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 初始化逻辑
     */
    public abstract void initfunction();
    /**
     * 初始化数据
     */
    public abstract void initData();


    /**
     * 跳转Activity
     *
     * @param packageContext 跳转的Activity
     */
    public void launchActivity(Class<?> packageContext) {
        // A null bundle means the Intent carries no extras.
        launchActivity(packageContext, null);
    }

    /**
     * 跳转Activity
     *
     * @param packageContext 跳转的Activity
     * @param param          ps参数
     */

    public void launchActivity(Class<?> packageContext, Bundle param) {
        Intent intent = new Intent(mContext, packageContext);
        if (param != null) {
            intent.putExtras(param);
        }
        startActivity(intent);
        // The slide transition is applied after the new activity is started.
        mContext.overridePendingTransition(R.anim.activity_right_in,
                R.anim.activity_left_out);
    }

    /**
     * 统一处理accessToken
     */
    protected void startHttp(String httpType, String connectionString, HashMap<String, String> params, int id){
        startHttp(httpType,connectionString,params,id,true);
    }

    /**
     * 添加公共参数后发起请求，有token时一并带上
     * */
    protected void startHttp(String httpType, String connectionString, HashMap<String, String> params, int id,boolean isShowdialog) {

        // A caller's map is changed in place, because the common keys are written into it. A null
        // map is replaced by a new one.
        if (params == null)
            params = new HashMap<>();
        params.put("platform", "2");
        params.put("api_version", "");
        params.put("app_version", FunctionHelperUtil.getNowVersionCode(mContext)+"");
        params.put("channel", FunctionHelperUtil.getChannel(mContext));
        params.put("device_id", FunctionHelperUtil.getImei(mContext));
        params.put("system_version", FunctionHelperUtil.getSystemVersion(mContext));
        // The token is sent only when it is non-empty. The application object must be a
        // MyApplication.
        if(!TextUtils.isEmpty(((MyApplication) mApp).getToken()))
        params.put("token", ((MyApplication) mApp).getToken());
        OkHttpRequestBuilder request = null;
        // httpType is matched exactly and case-sensitively against "post" or "get".
        if (HTTP_POST.equals(httpType)) {
            // getInstance() is called before the static builder is used. Its return value is
            // discarded.
            OkHttpUtils.getInstance();
            request = OkHttpUtils.post().params(params);

        } else if (HTTP_GET.equals(httpType)) {
            OkHttpUtils.getInstance();
            request = OkHttpUtils.get().params(params);

        }
        // The callback is built on the first request and reused for every later one.
        if(mNetResponseCallback==null)initNetCallback();
        // The id passes through to the callback's onResponse and onError, which lets one callback
        // tell requests apart.
        request.id(id).url(connectionString).build().execute(mNetResponseCallback);
    }

    /**
     * 初始化网络请求回调函数
     */
    public abstract void initNetCallback();

    /**
     * 显示loading框
     */
    protected void showLoadingDialog() {
        // Recreates the dialog if it was never made or was cleared.
        if (mLoadingDialog == null) {
            mLoadingDialog = new CustomLoadingDialog(mContext);
        }

        // Prevents showing the same dialog twice.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 关闭loading框
     */
    protected void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 解决scrollview中嵌套ListView的问题
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        if (listView == null) {
            return;
        }
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Example: three items of 100 px each with a 2 px divider give 300 + 2 × 2 = 304 px.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes an UNSPECIFIED spec of size 0 for both dimensions. Each item
            // therefore reports its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps an empty adapter at height 0 rather than adding a negative divider total.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public void showToast(String content){
        Toast.makeText(mContext, content,Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true when the caller may go ahead. Returns false, and shows a bottom dialog offering
     * login, when the user type is "5" or when the check throws.
     */
    public boolean isTourist(){
        try{
            if(MainActivity.userInfoModel != null){
                // If getType() returns null, this throws NullPointerException. The catch below
                // then treats the user as a tourist.
                if(MainActivity.userInfoModel.getType().equals("5")){
                    final Dialog dialog = new Dialog(mContext,R.style.MyDialogStyleBottom2);
                    dialog.setContentView(R.layout.layout_wechat_alert_dialog);
                    dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Builds a SendAuth login request and sends it through the shared
                            // MyApplication.iwxapi.
                            SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test_neng";
                            MyApplication.iwxapi.sendReq(req);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return false;
                }else {
                    return true;
                }
            }else {
                return true;
            }
        }catch (Exception e){
            // Any failure is handled like the tourist case: the same dialog is shown and false is
            // returned.
            final Dialog dialog = new Dialog(mContext,R.style.MyDialogStyleBottom2);
            dialog.setContentView(R.layout.layout_wechat_alert_dialog);
            dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test_neng";
                    MyApplication.iwxapi.sendReq(req);
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }

    }

    /**
     * Starts an explicit external component with the share data as extras and request code 100,
     * then records the share for nid.
     */
    public void shareContentToWeChat(String url, String image, String content, String title, String wxUrl,
                                     String sharewechat, String nid) {
        try{
            ComponentName componentName = new ComponentName("com.tencent.xiaoshuo", "com.tencent.xiaoshuo.ShareActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.putExtra("url", url);
            intent.putExtra("image", image);
            intent.putExtra("text", content);
            intent.putExtra("sharewechat", sharewechat);
            intent.putExtra("title", title);
            intent.putExtra("wxurl", wxUrl);

            // If the component cannot be started, the exception skips the statistics upload and
            // shows the failure toast.
            startActivityForResult(intent, 100);

            UserShareStatisticsUtil.upLoadData(mContext,nid);
        }catch (Exception e){
            e.printStackTrace();
            showToast("分享失败");
        }

        //apk分享插件
        String HELPER_APK_PATH = BookFileDownload.READER_PATH + "cache/helper.apk";
        File apkFile = new File(HELPER_APK_PATH);
        if (apkFile.exists()) {
            apkFile.delete();
        }
    }

}
