/*
 * Shows the signed-in user's VIP status together with a paged list of their past VIP purchases.
 * The status text and end time come from the extras of the launching intent. The name and avatar
 * come from the first stored user row, and the purchase history comes from HTTP requests that each
 * ask for page_num records. vipOrderList is shared with the adapter. A pull-to-refresh empties it
 * and resets paging, and reaching the bottom of the list asks for the next page. vipHistoryCall
 * marks the request that is in flight, so a new page is not requested while another is pending.
 */
package com.zalratec.xdkk.ydq.app.ui.activity.mine;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.BuyVipHistoryModel;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.ui.adapter.VipOrderHistoryRecyclerAdapter;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.zalratec.xdkk.ydq.app.util.GlideCircleTransform;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyVipAutoActivity extends BaseAutoActivity{
    private RelativeLayout rl_back;
    private TextView tv_title;
    private SwipeRefreshLayout srl_pull_frame;
    private RecyclerView rv_record_list;
    private TextView tv_name;
    private ImageView iv_userIcon;
    private TextView tv_vipDes;
    private TextView tv_vipEndTime;
    private TextView tv_renew;

    private VipOrderHistoryRecyclerAdapter adapter;

    /**
     * Backing list handed to the adapter in initView; successful replies append to it and a
     * refresh clears it.
     */
    private List<BuyVipHistoryModel.DataBean> vipOrderList = new ArrayList<>();
    /**
     * One-based page number sent as current_page; it is advanced only after a full page has
     * arrived.
     */
    private int vipHistoryPage = 1;
    /**
     * Set to false once a page comes back short or empty, which stops scroll-triggered loads until
     * the next refresh.
     */
    private boolean isVipHistoryHaveMore = true;
    /**
     * Latest issued request, or null when nothing is pending; only that request's own callback
     * clears it.
     */
    private Call vipHistoryCall;
    /**
     * Records asked for per page; a reply of exactly this many items is taken to mean more pages
     * may exist.
     */
    private int page_num = 20;

    @Override
    protected int getContentId() {
        return R.layout.activity_buy_vip;
    }

    @Override
    protected void initView() {
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("我的VIP会员");
        srl_pull_frame = findViewById(R.id.srl_pull_frame);
        rv_record_list = findViewById(R.id.rv_record_list);
        tv_name = findViewById(R.id.tv_name);
        iv_userIcon = findViewById(R.id.iv_userIcon);
        tv_vipDes = findViewById(R.id.tv_vipDes);
        tv_vipEndTime = findViewById(R.id.tv_vipEndTime);
        tv_renew = findViewById(R.id.tv_renew);

        // The adapter receives the same list instance that later replies append to.
        adapter = new VipOrderHistoryRecyclerAdapter(this, vipOrderList);
        rv_record_list.setLayoutManager(new LinearLayoutManager(this));
        rv_record_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_record_list.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        srl_pull_frame.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging is reset before loading; any older request still running is replaced in
                // vipHistoryCall, so its reply will be ignored.
                vipOrderList.clear();
                isVipHistoryHaveMore = true;
                vipHistoryPage = 1;
                loadBuyVipHistory();
                // loadBuyVipHistory returns as soon as the call is enqueued, so the spinner is
                // hidden before the data arrives.
                if (srl_pull_frame.isRefreshing()) {
                    srl_pull_frame.setRefreshing(false);
                }
            }
        });

        tv_renew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWebActivity(MyVipAutoActivity.this,
                        HttpConstants.H5_BUY_VIP, "购买VIP");
            }
        });

        rv_record_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the list cannot scroll further down
                // (direction 1), more pages are expected and no request is pending, so the same
                // page is never asked for twice at once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)
                        && isVipHistoryHaveMore && vipHistoryCall == null) {
                    //加载更多
                    loadBuyVipHistory();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Requires extras carrying vip_desc and vip_end; vip_end is read as an int and formatted
        // by TimeUtils.
        Bundle bundle = getIntent().getExtras();
        tv_vipDes.setText(bundle.getString("vip_desc"));
        tv_vipEndTime.setText(TimeUtils.getVIPDataFromLong(bundle.getInt("vip_end")));

        initUserInfo();
        loadBuyVipHistory();
    }


    private void initUserInfo() {
        // Expects at least one stored user and uses the first row for both avatar and name.
        List<UserBean> userBeans = DBRepository.getInstance().queryUsers();
        Glide.with(this)
                .load(userBeans.get(0).getUser_img())
                .transform(new BitmapTransformation[]{new GlideCircleTransform(this)})
                .into(iv_userIcon);
        tv_name.setText(userBeans.get(0).getUser_name());
    }

    /**
     * 加载购买VIP记录
     */
    private void loadBuyVipHistory() {
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("current_page", vipHistoryPage);
        postMap.put("page_num", page_num);
        final Call historyCall = HttpRepository.getInstance().loadBuyVipHistory(postMap);
        // Recorded before enqueue so both callbacks can tell whether this request is still the
        // current one.
        vipHistoryCall = historyCall;
        historyCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only releases the marker if no refresh has replaced this request; the
                        // page counters stay unchanged, so the next scroll to the bottom retries
                        // the same page.
                        if (vipHistoryCall == historyCall) {
                            vipHistoryCall = null;
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BuyVipHistoryModel parsed = null;
                try {
                    // A non-success HTTP code leaves parsed null, and the body is read only on
                    // success.
                    if (response.code() == HttpConstants.HTTP_SUCCESS) {
                        parsed = GsonUtil.getInstance().gsonParse(response.body().string(), BuyVipHistoryModel.class);
                    }
                } finally {
                    // Runs even if reading or parsing throws, so the response is always closed and
                    // the pending marker is still released through the posted runnable.
                    response.close();
                    final BuyVipHistoryModel buyVipHistoryModel = parsed;
                    // The list, the paging fields and the adapter are changed on the main thread;
                    // a reply to a request that a refresh has replaced is dropped.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (vipHistoryCall != historyCall) {
                                return;
                            }
                            vipHistoryCall = null;
                            // The body's ret_code is checked separately from the HTTP code; any
                            // other value leaves the paging flags as they were, so a later scroll
                            // can retry.
                            if (buyVipHistoryModel != null && "200".equals(buyVipHistoryModel.getRet_code())) {
                                if (buyVipHistoryModel.getData() != null && buyVipHistoryModel.getData().size() > 0) {
                                    vipOrderList.addAll(buyVipHistoryModel.getData());
                                    adapter.setData(vipOrderList);
                                    // With page_num 20, a reply of 20 items moves the page from 1
                                    // to 2 and keeps loading enabled, while a reply of 7 items
                                    // ends paging.
                                    if (buyVipHistoryModel.getData().size() != page_num) {
                                        isVipHistoryHaveMore = false;
                                    } else {
                                        isVipHistoryHaveMore = true;
                                        vipHistoryPage++;
                                    }
                                } else {
                                    // A null or empty data list also ends paging.
                                    isVipHistoryHaveMore = false;
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
