/*
 * Shows a paged list of ticket records fetched by POST from a user-center endpoint, plus a ticket
 * count taken from the intent extra "ticketCount". initData requests the current page, initView
 * sets up the RecyclerView, and initFunction attaches the adapter over the shared models list and
 * a scroll listener that requests further pages. Each successful response appends its parsed
 * "lists" array to models, so records build up across pages. The page counter and the pageAdvanced
 * flag link the scroll listener to the callback: an error after an advance rolls page back so the
 * same page can be requested again.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.adapter.BeanTicketRecordListAdapter;
import com.zalratec.xdkk.ydq.app.model.BeanTicketModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanTicketActivity extends BaseActivity {

    /**
     * Shared by the adapter and the response handler; it grows with each page and is never cleared
     * in this class.
     */
    private ArrayList<BeanTicketModel> models = new ArrayList<BeanTicketModel>();
    private BeanTicketRecordListAdapter beanTicketRecordListAdapter;

    private RecyclerView rv_ticket_record_list;

    private TextView tv_ticket_count;

    private String ticketCount;

    private RelativeLayout rl_start_strategy;

    /**
     * True only between a scroll-triggered page increment and the next response or error, so
     * onError can undo that increment; the first request from initData never sets it.
     */
    private boolean pageAdvanced;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bean_ticket);
    }

    @Override
    public void initData() {
        // Null if the extra is absent; initFunction shows it as-is in tv_ticket_count.
        ticketCount = getIntent().getStringExtra("ticketCount");
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        startHttp("post", "http://reader-api.example/UserCenter/getUserGiveList", map, 0);
    }

    @Override
    public void initView() {

        changeTitleText(getString(R.string.my_ticket));

        rv_ticket_record_list = (RecyclerView) findViewById(R.id.rv_ticket_record_list);
        tv_ticket_count = (TextView) findViewById(R.id.tv_ticket_count);
        rl_start_strategy = (RelativeLayout) findViewById(R.id.rl_start_strategy);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_ticket_record_list.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        rv_ticket_record_list.setLayoutManager(mLinearLayoutManager);
    }

    @Override
    public void initFunction() {

        tv_ticket_count.setText(ticketCount);

        beanTicketRecordListAdapter = new BeanTicketRecordListAdapter(BeanTicketActivity.this, models, R.layout.layout_ticket_list_item);
        rv_ticket_record_list.setAdapter(beanTicketRecordListAdapter);

        rv_ticket_record_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once the list has stopped at its bottom
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Direction 1 checks downward, so false means the list cannot scroll further
                    // down. For example, at page 2 of allPage 3 this requests page 3, while at
                    // page 3 nothing is sent.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        if (page < allPage) {
                            page++;
                            pageAdvanced = true;
                            HashMap<String, String> map = new HashMap<>();
                            map.put("page", String.valueOf(page));
                            startHttp("post", "http://reader-api.example/UserCenter/getUserGiveList", map, 0);
                        }
                    }
                }
            }

        });

        rl_start_strategy.setOnClickListener(this);

    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // Cleared on every response, including ones that fail parsing or carry a non-200
                // code, so those never roll page back.
                pageAdvanced = false;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Read before the code check, so allPage updates even when code is not 200; a
                    // missing "data" object throws and lands in the catch.
                    allPage = data.getInt("total_page");
                    if (jsonObject.getInt("code") == 200) {
                        // addAll appends rather than replaces, which keeps earlier pages visible.
                        models.addAll(BaseJson.parserArray(BeanTicketModel.class, data.getJSONArray("lists").toString()));
                        beanTicketRecordListAdapter.setData(models);
                    } else {
                        // The message is read from the nested data object, not from the top level.
                        showToast(data.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据返回异常，请稍后再试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Rollback happens only after a scroll advance: if page 3 fails, page returns to 2
                // and the next stop at the bottom retries page 3.
                if (pageAdvanced) {
                    page--;
                    pageAdvanced = false;
                }
                showToast("数据返回异常，请稍后再试");
            }
        };
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://reader-api.example/Invitation/loadStrategyView");
        bundle.putString("title", getString(R.string.invitation_strategy));
        launchActivity(WebActivity.class,bundle);
    }
}
