/*
 * Purchase-record menu: initData fetches the total number of purchase records and a 200 reply
 * writes the "data" value into the count label. Four entries open BuyHistoryAutoActivity; the
 * chapter and book entries pass a "type" extra, and the record and time-limited VIP entries pass
 * none. initFunction wires the clicks and shows the offline banner when no network is found at
 * that moment. The retry link runs initData and initFunction again to refetch the count and
 * recheck the banner.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.BuyHistoryAutoActivity;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  购买记录页面
 */
public class BuyRecordActivity extends BaseActivity {


    private TextView tv_buy_record;
    private TextView tv_buy_chapter;
    private TextView tv_buy_book;
    private TextView tv_time_limit_vip;
    /**
     * Set only on a 200 reply; otherwise it keeps whatever the layout or an earlier reply put
     * there.
     */
    private TextView tv_buy_record_count;  //购买记录条数
    private LinearLayout ll_network_null;
    private TextView tv_link_network;
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buy_record);
    }

    @Override
    public void initData() {
        // Sends no parameters; the reply is handled by the callback set in initNetCallback.
        startHttp("post", "http://api.novel.example//UserCenter/getBuyRecordTotal",null,0);
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.purchase_record));
        tv_buy_record = (TextView) findViewById(R.id.tv_buy_record);
        tv_buy_chapter = (TextView) findViewById(R.id.tv_buy_chapter);
        tv_buy_book = (TextView) findViewById(R.id.tv_buy_book);
        tv_time_limit_vip = (TextView) findViewById(R.id.tv_time_limit_vip);
        tv_buy_record_count = (TextView)findViewById(R.id.tv_buy_record_count);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        tv_link_network =(TextView) findViewById(R.id.tv_link_network);
    }

    @Override
    public void initFunction() {

        tv_buy_record.setOnClickListener(this);
        tv_buy_chapter.setOnClickListener(this);
        tv_buy_book.setOnClickListener(this);
        tv_time_limit_vip.setOnClickListener(this);
        tv_link_network.setOnClickListener(this);
        if(!FunctionHelperUtil.isNetworkAvailable(this)){
            ll_network_null.setVisibility(View.VISIBLE);
        }else{
            ll_network_null.setVisibility(View.GONE);
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack(){
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.getString("code");
                    if(jsonObject.getInt("code") == 200){
                        // "data" is read as a string, so a numeric total is shown as its text
                        // form.
                        tv_buy_record_count.setText(jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures add nothing beyond the base handling: no toast, and the count label is
                // left unchanged.
                super.onError(call, e, id);
            }
        };
    }
    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        // A fresh Bundle on each click keeps a type set by an earlier click from carrying over.
        Bundle bundle = new Bundle();
        switch (v.getId()){

            // Retry refetches the count and rechecks connectivity for the banner.
            case R.id.tv_link_network:
                initData();
                initFunction();
                break;
            case R.id.tv_buy_record:
                // This entry and the VIP entry both launch with no extras, so the target screen
                // gets the same input from either.
                launchActivity(BuyHistoryAutoActivity.class);
                break;
            case R.id.tv_buy_chapter:
                // "buy_chapter" and "buy_book" are the only type values this screen sends.
                bundle.putString("type","buy_chapter");
                launchActivity(BuyHistoryAutoActivity.class,bundle);
                break;
            case R.id.tv_buy_book:
                bundle.putString("type","buy_book");
                launchActivity(BuyHistoryAutoActivity.class,bundle);
                break;
            case R.id.tv_time_limit_vip:
                launchActivity(BuyHistoryAutoActivity.class);
                break;
        }
    }
    @Override
    public void onResume() {
        // Analytics session tracking, paired with the call in onPause.
        super.onResume();
        //友盟
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPause(this);
    }
}
