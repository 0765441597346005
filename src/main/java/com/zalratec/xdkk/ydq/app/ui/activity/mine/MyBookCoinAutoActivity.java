/*
 * Shows the user's coin balance and two separately paged record lists, sent as coin_type 1 and 2,
 * in two tabs, each tab with pull-to-refresh and load-more when scrolled to the bottom. The
 * balance first comes from the "coinNum" intent extra and is replaced when the account request
 * succeeds. Each list keeps its own page counter, has-more flag, loading flag and generation
 * counter. OkHttp callbacks parse on a background thread, while list changes, paging state and
 * flags are only touched inside runOnUiThread. Each onResume after the first reruns initData,
 * which resets both lists and reloads everything.
 */
package com.zalratec.xdkk.ydq.app.ui.activity.mine;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.CoinRecordModel;
import com.zalratec.xdkk.ydq.app.model.UserAccountModel;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.ui.adapter.CoinRecordBuyAdapter;
import com.zalratec.xdkk.ydq.app.ui.adapter.CoinRecordGiveAdapter;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.WrapContentLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 功能：我的书币
 */
public class MyBookCoinAutoActivity extends BaseAutoActivity {
    private RelativeLayout rl_start_strategy, rl_back;
    private TabLayout tl_tab;
    private TextView tv_title, tv_bean_count, tv_recharge;
    private RecyclerView rv_recharge_record, rv_ticket_record_list;
    /**
     * Shared with giveAdapter through its constructor; it is cleared on reset and only appended to
     * on the UI thread, followed by setData.
     */
    private List<CoinRecordModel.DataBean> giveData = new ArrayList<>();
    private List<CoinRecordModel.DataBean> rechargeData = new ArrayList<>();
    private CoinRecordGiveAdapter giveAdapter;
    private CoinRecordBuyAdapter rechargeAdapter;
    private SwipeRefreshLayout srl_pull_frame_1, srl_pull_frame_2;
    /**
     * Sent as coin_type: type_give feeds the first tab's list and type_recharge feeds the second.
     */
    private int type_give = 1, type_recharge = 2;
    /**
     * Pages start at 1 and advance by one only after a full page of page_num records arrives.
     */
    private int give_page = 1, recharge_page = 1;
    /**
     * These flags gate the scroll-triggered loads; a reset sets them back to true, and a short or
     * empty page sets them to false.
     */
    private boolean giveHaveMore = true, rechargeHaveMore = true;
    /**
     * Set while a page request is in flight. A list reset bumps its generation so that responses
     * from older requests are dropped.
     */
    private boolean giveLoading, rechargeLoading;
    /**
     * Each request captures the value current when it starts, and a reset increments it, so any
     * later comparison fails for requests made before the reset.
     */
    private int giveGeneration, rechargeGeneration;
    /**
     * A reply with exactly page_num (20) records means more may follow. For example, 20 records
     * moves the page from 1 to 2, while 13 records stops paging. If the total is an exact multiple
     * of 20, one extra request returns an empty list, and that ends paging.
     */
    private int page_num = 20;
    /**
     * Lets the first onResume skip reloading; every later resume calls initData.
     */
    private boolean isFirstReseum = true;

    @Override
    protected int getContentId() {
        return R.layout.activity_my_book_coin;
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rv_recharge_record = (RecyclerView) findViewById(R.id.rv_recharge_record);
        rv_ticket_record_list = (RecyclerView) findViewById(R.id.rv_ticket_record_list);
        srl_pull_frame_1 = (SwipeRefreshLayout) findViewById(R.id.srl_pull_frame_1);
        srl_pull_frame_2 = (SwipeRefreshLayout) findViewById(R.id.srl_pull_frame_2);
        tl_tab = (TabLayout) findViewById(R.id.tl_tab);

        List<String> titles = new ArrayList<>();
        titles.add("赠送记录");
        titles.add("购买记录");

        for (int i = 0; i < titles.size(); i++) {
            tl_tab.addTab(tl_tab.newTab().setText(titles.get(i)));
        }

        tv_bean_count = (TextView) findViewById(R.id.tv_bean_count);
        // Shows the balance passed in by the caller until initUserAccount's reply overwrites it.
        tv_bean_count.setText(getIntent().getStringExtra("coinNum"));

        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        rl_start_strategy = (RelativeLayout) findViewById(R.id.rl_start_strategy);

        tv_title.setText(R.string.my_bean);
        rv_recharge_record.setLayoutManager(new WrapContentLinearLayoutManager(this));
        rv_ticket_record_list.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The adapters get the same list instances that the callbacks later addAll into.
        giveAdapter = new CoinRecordGiveAdapter(this, giveData);
        rv_recharge_record.setAdapter(giveAdapter);
        rechargeAdapter = new CoinRecordBuyAdapter(this, rechargeData);
        rv_ticket_record_list.setAdapter(rechargeAdapter);

        // Starts with only the first tab's container visible.
        changeVisibility(0);
    }

    @Override
    protected void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWebActivity(MyBookCoinAutoActivity.this, HttpConstants.H5_RECHARGE, "充值");
            }
        });

        tl_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position 0 shows srl_pull_frame_1 and position 1 shows srl_pull_frame_2.
                changeVisibility(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        srl_pull_frame_1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh does not check giveLoading, so an older request may still be in flight.
                // Bumping the generation makes its records and its endGiveLoading call be ignored.
                giveData.clear();
                giveHaveMore = true;
                give_page = 1;
                giveGeneration++;
                loadGiveCoinData();
                // The spinner is dismissed as soon as the request is queued, not when its reply
                // arrives.
                if (srl_pull_frame_1.isRefreshing()) {
                    srl_pull_frame_1.setRefreshing(false);
                }
            }
        });

        srl_pull_frame_2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                rechargeData.clear();
                rechargeHaveMore = true;
                recharge_page = 1;
                rechargeGeneration++;
                loadRechargeCoinData();
                if (srl_pull_frame_2.isRefreshing()) {
                    srl_pull_frame_2.setRefreshing(false);
                }
            }
        });

        rv_recharge_record.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling stops and the list cannot scroll further
                // down (direction 1). The loading flag stops the same page from being requested
                // twice.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        if (giveHaveMore && !giveLoading) {
                            loadGiveCoinData();
                        }
                    }
                }
            }
        });

        rv_ticket_record_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        if (rechargeHaveMore && !rechargeLoading) {
                            loadRechargeCoinData();
                        }
                    }
                }
            }
        });
    }

    /**
     * Hides both containers and then shows the one for index i; any index other than 0 or 1 leaves
     * both hidden.
     */
    private void changeVisibility(int i) {
        srl_pull_frame_1.setVisibility(View.GONE);
        srl_pull_frame_2.setVisibility(View.GONE);
        switch (i) {
            case 0:
                srl_pull_frame_1.setVisibility(View.VISIBLE);
                break;
            case 1:
                srl_pull_frame_2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        // Resets both lists and bumps both generations before reloading, so replies from requests
        // made before the reset are dropped.
        giveData.clear();
        giveHaveMore = true;
        give_page = 1;
        rechargeData.clear();
        rechargeHaveMore = true;
        recharge_page = 1;
        giveGeneration++;
        rechargeGeneration++;

        initUserAccount();

        loadGiveCoinData();
        loadRechargeCoinData();
    }

    /**
     * Fetches the account balance. A failure is ignored, and the text changes only on an HTTP
     * success with ret_code "200".
     */
    private void initUserAccount() {
        HttpRepository.getInstance().loadUserAccount().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    final UserAccountModel userAccountModel = GsonUtil.getInstance().gsonParse(response.body().string(), UserAccountModel.class);
                    if (userAccountModel != null) {
                        if ("200".equals(userAccountModel.getRet_code()))
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Concatenating with "" makes the argument a String, so the
                                    // CharSequence overload of setText is used whatever type
                                    // getUser_coin returns.
                                    tv_bean_count.setText("" + userAccountModel.getData().getUser_coin());
                                }
                            });
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    private void loadRechargeCoinData() {
        // Set before the request is queued; endRechargeLoading clears it after failure or after
        // the reply is handled.
        rechargeLoading = true;
        final int generation = rechargeGeneration;
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("coin_type", type_recharge);
        // Sends the current counter; it moves forward only in the UI callback after a full page.
        postMap.put("current_page", recharge_page);
        postMap.put("page_num", page_num);

        HttpRepository.getInstance().loadCoinRecord(postMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                endRechargeLoading(generation);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The finally block closes the response and releases the loading flag even when
                // reading or parsing throws, the HTTP code differs, or ret_code is not "200".
                try {
                    if (response.code() == HttpConstants.HTTP_SUCCESS) {
                        final CoinRecordModel coinRecordModel = GsonUtil.getInstance().gsonParse(response.body().string(), CoinRecordModel.class);
                        if (coinRecordModel != null) {
                            if ("200".equals(coinRecordModel.getRet_code())) {
                                // Posted from the same thread before the finally block's
                                // endRechargeLoading, so the UI thread applies the records before
                                // the flag clears. A scroll therefore cannot request the same page
                                // again in between.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The list was reset after this request started, so these
                                        // records would belong to the old list.
                                        if (generation != rechargeGeneration) {
                                            return;
                                        }
                                        if (coinRecordModel.getData() != null && coinRecordModel.getData().size() > 0) {
                                            // Records are appended and the paging state is
                                            // updated on the UI thread.
                                            rechargeData.addAll(coinRecordModel.getData());
                                            rechargeAdapter.setData(rechargeData);
                                            // For example, 20 records takes recharge_page from 1
                                            // to 2, and 7 records marks the list as finished.
                                            if (coinRecordModel.getData().size() == page_num) {
                                                rechargeHaveMore = true;
                                                recharge_page++;
                                            } else {
                                                rechargeHaveMore = false;
                                            }
                                        } else {
                                            // A null or empty data list also ends paging.
                                            rechargeHaveMore = false;
                                        }
                                    }
                                });
                            }
                        }
                    }
                } finally {
                    response.close();
                    endRechargeLoading(generation);
                }
            }
        });
    }

    /**
     * Runs on the UI thread and clears the flag only for the current generation. An old request
     * that finishes after a reset therefore cannot clear the flag of the newer request.
     */
    private void endRechargeLoading(final int generation) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (generation == rechargeGeneration) {
                    rechargeLoading = false;
                }
            }
        });
    }

    private void endGiveLoading(final int generation) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (generation == giveGeneration) {
                    giveLoading = false;
                }
            }
        });
    }

    /**
     * Mirrors loadRechargeCoinData, but sends type_give and uses the give page, flags, generation
     * and list.
     */
    private void loadGiveCoinData() {
        giveLoading = true;
        final int generation = giveGeneration;
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("coin_type", type_give);
        postMap.put("current_page", give_page);
        postMap.put("page_num", page_num);

        HttpRepository.getInstance().loadCoinRecord(postMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                endGiveLoading(generation);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.code() == HttpConstants.HTTP_SUCCESS) {
                        final CoinRecordModel coinRecordModel = GsonUtil.getInstance().gsonParse(response.body().string(), CoinRecordModel.class);
                        if (coinRecordModel != null) {
                            if ("200".equals(coinRecordModel.getRet_code())) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Drops a reply from a request made before the last reset.
                                        if (generation != giveGeneration) {
                                            return;
                                        }
                                        if (coinRecordModel.getData() != null && coinRecordModel.getData().size() > 0) {
                                            giveData.addAll(coinRecordModel.getData());
                                            giveAdapter.setData(giveData);
                                            // A full page of 20 advances give_page; anything
                                            // shorter ends paging.
                                            if (coinRecordModel.getData().size() == page_num) {
                                                giveHaveMore = true;
                                                give_page++;
                                            } else {
                                                giveHaveMore = false;
                                            }
                                        } else {
                                            giveHaveMore = false;
                                        }
                                    }
                                });
                            }
                        }
                    }
                } finally {
                    response.close();
                    endGiveLoading(generation);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes refresh the balance and both lists.
        if (isFirstReseum) {
            isFirstReseum = false;
        } else {
            initData();
        }
        // Paired with MobclickAgent.onPause in onPause for Umeng analytics.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
