/*
 * Base for fragments. Once the view exists, onViewCreated runs processLogic and then initData;
 * initView and setListener are declared for subclasses to supply. A no-network panel, found inside
 * a given root view, is shown or hidden by connectivity, and its retry calls
 * initNetworkRecoverData rather than initData. Helpers also check for a stored user and manage one
 * reusable loading dialog.
 */
package com.zalratec.xdkk.ydq.app.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.ui.dialog.LoadingDialog;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;

import java.util.List;

/**
 * fragment 基类
 */

public abstract class BaseFragment extends Fragment {
    public BaseAutoActivity mContext;

    protected LinearLayout ll_network_null;
    protected RelativeLayout rl_network_null_title;
    protected TextView tv_link_network;
    protected ImageView iv_network_null_back;
    private LoadingDialog mLoadingDialog;
    protected String web_url;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // processLogic runs before initData, so a subclass can prepare state that its data loading
        // depends on.
        processLogic();
        initData();
    }

    protected abstract void initView(View view);

    protected abstract void setListener();

    protected void processLogic() {
    }

    protected abstract void initData();

    /**
     * 描述：无网络连接时的处理方法
     *
     * @param v
     */
    protected void initNetworkNullView(View v) {

        // Views are looked up in the passed root rather than the activity, so this must be called
        // with the fragment's inflated view. Unlike the activity version, it wires only the retry
        // click.
        tv_link_network = (TextView) v.findViewById(R.id.tv_link_network);
        iv_network_null_back=(ImageView)v.findViewById(R.id.iv_network_null_back);
        ll_network_null = (LinearLayout) v.findViewById(R.id.ll_network_null);
        if (!FunctionHelperUtil.isNetworkAvailable(MyApp.getContext())) {
            ll_network_null.setVisibility(View.VISIBLE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }
        tv_link_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshNetworkState();
            }
        });
    }

    /**
     * 描述：刷新无网络连接显示界面
     */
    protected void refreshNetworkState() {
        // initNetworkNullView must run first, because ll_network_null is set only there. When the
        // connection is back, the panel is hidden and reloading is left to initNetworkRecoverData.
        if (!FunctionHelperUtil.isNetworkAvailable(MyApp.getContext())) {
            ll_network_null.setVisibility(View.VISIBLE);
            ToastUtils.show("无网络链接");
        } else {
            ll_network_null.setVisibility(View.GONE);
            initNetworkRecoverData ();
        }
    }

    protected abstract void initNetworkRecoverData();

    protected boolean isLogin(){
        List<UserBean> userBeans = DBRepository.getInstance().queryUsers();
        return userBeans!=null&&!userBeans.isEmpty();
    }

    public void showLoadingDialog() {
        try{
            if (mLoadingDialog == null) {
                // The dialog is created once from the fragment's context and reused. It can be
                // dismissed by touching outside it, and exceptions are swallowed.
                mLoadingDialog = new LoadingDialog(getContext(), R.style.MyDialogStyleProgress);
                mLoadingDialog.setCanceledOnTouchOutside (true);
            }
            mLoadingDialog.show();
        }catch (Exception e){

        }

    }

    public void closeLoadingDialog() {
        try{
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }catch (Exception e){

        }
    }

}
