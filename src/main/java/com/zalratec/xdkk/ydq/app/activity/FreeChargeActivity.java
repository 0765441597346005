/*
 * Shows the free-books section. One GET request is sent when data is initialised, its response is
 * parsed into a single model, and that model's list is handed to a ListView adapter, after which
 * the list height is recalculated.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.bookcity.FreeChargeListAdapter;
import com.zalratec.xdkk.ydq.app.model.bookcity.FreeChargeInfoModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.bookcity.FreeChargeInfoResponse;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

/**
 * 免费专区
 */
public class FreeChargeActivity extends BaseActivity {

    private ListView lv_free_list; //列表
    private FreeChargeListAdapter mAdapter; //适配器
    private FreeChargeInfoModel model;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_free_charge);
    }

    @Override
    public void initData() {
        // No parameters are sent, and id 0 is passed because this screen makes only one kind of
        // request.
        startHttp("get", "http://xsapp.example/Index/getIndexFree", null, 0);
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.free_charge_district));
        lv_free_list = (ListView) findViewById(R.id.lv_free_list);
        // setNestedScrollingEnabled exists on ListView only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            lv_free_list.setNestedScrollingEnabled(false);
        }
    }

    @Override
    public void initFunction() {
        mAdapter = new FreeChargeListAdapter(this);
        lv_free_list.setAdapter(mAdapter);
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    FreeChargeInfoResponse freeChargeInfoResponse = new FreeChargeInfoResponse();
                    freeChargeInfoResponse.parseResponse(response);
                    if (freeChargeInfoResponse.getErrorCode() == 200) {
                        // This local variable holds the parsed result, and the model field is not
                        // assigned.
                        FreeChargeInfoModel model = (FreeChargeInfoModel) freeChargeInfoResponse.getResult();
                        //设置适配器
                        mAdapter.setData(model.toList());
                        // Runs only after the adapter has its rows, because the height it sets is
                        // derived from them.
                        setListViewHeightBasedOnChildren(lv_free_list);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        };
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent can track this page's session time.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
