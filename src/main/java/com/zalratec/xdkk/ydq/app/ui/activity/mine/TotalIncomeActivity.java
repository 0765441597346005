/*
 * Shows the user's accumulated profit and three paged history lists (profit, withdrawal and
 * purchase records), each in its own pull-to-refresh frame chosen by a tab. initData resets all
 * three page cursors and lists, then fetches the account total and the first page of each list
 * over OkHttp. Each list loader enqueues a request and stores it as that list's current call. On
 * reply it moves to the UI thread, appends the page, advances the cursor and decides whether more
 * pages may follow. Reaching the bottom of a list or pulling it down calls the same loader again,
 * and the stored call both blocks duplicate page loads and marks older replies as stale.
 */
package com.zalratec.xdkk.ydq.app.ui.activity.mine;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.EarnBuyRecordModel;
import com.zalratec.xdkk.ydq.app.model.ProfitHistroyModel;
import com.zalratec.xdkk.ydq.app.model.UserAccountModel;
import com.zalratec.xdkk.ydq.app.model.WithdrawHistoryModel;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.ui.adapter.EarnBuyHistoryAdapter;
import com.zalratec.xdkk.ydq.app.ui.adapter.ProfitHistoryAdapter;
import com.zalratec.xdkk.ydq.app.ui.adapter.WithdrawHistoryAdapter;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TotalIncomeActivity extends BaseAutoActivity {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private TabLayout tl_tab;
    private TextView tv_totalincome;
    private TextView tv_withdrawals;
    private TextView tv_buy;


    /**
     * Pull-to-refresh frames: frame 1 reloads profit history, frame 2 withdrawals and frame 3
     * purchases. changeVisibility shows only one of them at a time.
     */
    private SwipeRefreshLayout srl_pull_frame_1;
    private SwipeRefreshLayout srl_pull_frame_2;
    private SwipeRefreshLayout srl_pull_frame_3;
    private RecyclerView rv_history_withdraw;
    private RecyclerView rv_history_profit;
    private RecyclerView rv_history_recharge;
    private ProfitHistoryAdapter profitHistoryAdapter;
    private WithdrawHistoryAdapter withdrawHistoryAdapter;
    private EarnBuyHistoryAdapter earnBuyHistoryAdapter;
    /**
     * Page size sent with every history request. A reply holding exactly this many rows (20) is
     * taken to mean another page may follow.
     */
    private int page_num = 20;

    /**
     * Next withdrawal page to request, starting at 1. It is advanced only after a full page
     * arrives, and have_next_withdraw stops bottom-scroll loading once a short or empty page comes
     * back.
     */
    private int current_page_withdraw = 1;
    private boolean have_next_withdraw = true;

    private int current_page_profit = 1;
    private boolean have_next_profit = true;


    /**
     * Purchase-list cursor and more-pages flag, following the same rules as the withdrawal pair
     * above.
     */
    private int recharge_page = 1;
    private boolean rechargeHaveMore = true;

    /**
     * The request now in flight for each list, or null when none is. Scroll listeners load only
     * when it is null, and reply handlers compare against it to see whether their request is still
     * the current one.
     */
    private Call withdrawCall;
    private Call profitCall;
    private Call earnBuyCall;

    private String earnCount;
    /**
     * Lists filled by the loaders and passed to each adapter's setData. Refresh and initData empty
     * them in place.
     */
    private List<ProfitHistroyModel.DataBean> profitHistories = new ArrayList<>();
    private List<WithdrawHistoryModel.DataBean> withdrawHistories = new ArrayList<>();
    private List<EarnBuyRecordModel.DataBean> earnBuyHistories = new ArrayList<>();



    @Override
    protected int getContentId() {
        return R.layout.activity_total_income;
    }

    @Override
    protected void initView() {
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("累积收益");
        tl_tab = findViewById(R.id.tl_tab);

        tv_totalincome = findViewById(R.id.tv_totalincome);
        tv_withdrawals = findViewById(R.id.tv_withdrawals);
        tv_buy = findViewById(R.id.tv_buy);

        List<String> titles = new ArrayList<>();
        titles.add("收益记录");
        titles.add("提现记录");
        titles.add("购买记录");
        // Tab positions 0, 1 and 2 map to frames 1, 2 and 3 in changeVisibility, whose refresh
        // listeners reload profit, withdrawal and purchase history respectively.
        for (int i = 0; i < titles.size(); i++) {
            tl_tab.addTab(tl_tab.newTab().setText(titles.get(i)));
        }
        srl_pull_frame_1 = findViewById(R.id.srl_pull_frame_1);
        srl_pull_frame_2 = findViewById(R.id.srl_pull_frame_2);
        srl_pull_frame_3 = findViewById(R.id.srl_pull_frame_3);
        rv_history_withdraw = findViewById(R.id.rv_history_withdraw);
        rv_history_profit = findViewById(R.id.rv_history_profit);
        rv_history_recharge = findViewById(R.id.rv_history_recharge);
        // Each adapter starts with its list still empty. Rows appear once a loader appends a page
        // and calls setData.
        withdrawHistoryAdapter = new WithdrawHistoryAdapter(this,withdrawHistories);
        profitHistoryAdapter = new ProfitHistoryAdapter(this, profitHistories);
        earnBuyHistoryAdapter = new EarnBuyHistoryAdapter(this, earnBuyHistories);
        rv_history_withdraw.setLayoutManager(new LinearLayoutManager(this));
        rv_history_profit.setLayoutManager(new LinearLayoutManager(this));
        rv_history_recharge.setLayoutManager(new LinearLayoutManager(this));
        rv_history_withdraw.setAdapter(withdrawHistoryAdapter);
        rv_history_profit.setAdapter(profitHistoryAdapter);
        rv_history_recharge.setAdapter(earnBuyHistoryAdapter);


    }

    @Override
    protected void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // tv_buy opens the recharge web page and tv_withdrawals the withdraw page, both in
        // WebActivity. Coming back resumes this activity, and onResume then reloads the data.
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWebActivity(TotalIncomeActivity.this, HttpConstants.H5_RECHARGE,"充值");
            }
        });
        tl_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a new selection switches the visible frame; unselect and reselect do
                // nothing.
                changeVisibility(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tv_withdrawals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWebActivity(TotalIncomeActivity.this, HttpConstants.H5_WITHDRAW,"提现");
            }
        });

        srl_pull_frame_1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets profit paging to page 1 and reloads. Starting the new request replaces
                // profitCall, so a reply still pending from an earlier page no longer matches and
                // is discarded.
                profitHistories.clear();
                have_next_profit = true;
                current_page_profit = 1;
                loadProfitHistory();
                // The spinner is hidden as soon as the request is enqueued, not when its reply
                // arrives.
                if (srl_pull_frame_1.isRefreshing()) {
                    srl_pull_frame_1.setRefreshing(false);
                }

            }
        });
        srl_pull_frame_2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Same reset-and-reload as the profit frame, applied to the withdrawal list and
                // its cursor.
                withdrawHistories.clear();
                have_next_withdraw = true;
                current_page_withdraw = 1;
                loadWithdrawHistory();

                if (srl_pull_frame_2.isRefreshing()) {
                    srl_pull_frame_2.setRefreshing(false);
                }
            }
        });
        srl_pull_frame_3.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset-and-reload, applied to the purchase list and its cursor.
                earnBuyHistories.clear();
                rechargeHaveMore = true;
                recharge_page = 1;
                loadEarnBuyHistory();

                if (srl_pull_frame_3.isRefreshing()) {
                    srl_pull_frame_3.setRefreshing(false);
                }
            }
        });
        rv_history_withdraw.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                    @Override
                                                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                        super.onScrollStateChanged(recyclerView, newState);
                                                        // Loads the next withdrawal page when scrolling
                                                        // stops and the list cannot scroll further down
                                                        // (direction 1), meaning the last row is in view.
                                                        // The checks on have_next_withdraw and withdrawCall
                                                        // stop it from asking past the last page or firing
                                                        // again while a page is still loading.
                                                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                                            if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                                                                if (have_next_withdraw && withdrawCall == null) {
                                                                    loadWithdrawHistory();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
        );
        rv_history_profit.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                  @Override
                                                  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                      super.onScrollStateChanged(recyclerView, newState);
                                                      // Same bottom-of-list trigger for the profit list,
                                                      // guarded by have_next_profit and profitCall.
                                                      if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                                          if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                                                              if (have_next_profit && profitCall == null) {
                                                                  loadProfitHistory();
                                                              }
                                                          }
                                                      }
                                                  }
                                              }
        );
        rv_history_recharge.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                  @Override
                                                  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                      super.onScrollStateChanged(recyclerView, newState);
                                                      // Same bottom-of-list trigger for the purchase list,
                                                      // guarded by rechargeHaveMore and earnBuyCall.
                                                      if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                                          if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                                                              if (rechargeHaveMore && earnBuyCall == null) {
                                                                  loadEarnBuyHistory();
                                                              }
                                                          }
                                                      }
                                                  }
                                              }
        );
    }

    /**
     * Hides all three frames, then shows the one for the tab position. A position outside 0 to 2
     * leaves all three hidden.
     */
    private void changeVisibility(int position) {
        srl_pull_frame_1.setVisibility(View.GONE);
        srl_pull_frame_2.setVisibility(View.GONE);
        srl_pull_frame_3.setVisibility(View.GONE);


        switch (position) {
            case 0:
                srl_pull_frame_1.setVisibility(View.VISIBLE);
                break;
            case 1:
                srl_pull_frame_2.setVisibility(View.VISIBLE);
                break;
            case 2:
                srl_pull_frame_3.setVisibility(View.VISIBLE);
                break;
        }

    }

    //提现
    private void withdraw(int amount) {
        // Posts the amount under withdraw_cash and only logs the reply body. A failure does
        // nothing.
        HashMap<Object, Object> postJson = new HashMap<>();
        postJson.put("withdraw_cash", amount);
        HttpRepository.getInstance().withdraw(postJson).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("info", "onResponse: ====" + response.body().string());
            }
        });
    }

    @Override
    protected void initData() {
        // Puts all three lists back to page 1, empty and with more pages assumed, before any
        // request starts, so the first replies land on empty lists. onResume calls this again,
        // making each later resume a full reload.
        withdrawHistories.clear();
        have_next_withdraw = true;
        current_page_withdraw = 1;
        profitHistories.clear();
        have_next_profit = true;
        current_page_profit = 1;
        earnBuyHistories.clear();
        rechargeHaveMore = true;
        recharge_page = 1;
        //获取账户信息
        initUserAccount();

        loadProfitHistory();

        loadWithdrawHistory();

        loadEarnBuyHistory();

    }

    /**
     * Requests page current_page_profit with page_num rows. The cursor is read here and only moved
     * by the reply handler.
     */
    private void loadProfitHistory() {
        HashMap<Object, Object> postMap = new HashMap<>();
        postMap.put("current_page", current_page_profit);
        postMap.put("page_num", page_num);

        final Call historyCall = HttpRepository.getInstance().loadProfitHistory(postMap);
        // Recorded before enqueue so the scroll guard sees a load in progress at once. The final
        // historyCall serves as this request's identity inside the callbacks.
        profitCall = historyCall;
        historyCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a network failure the slot is freed only if no newer request has
                        // taken it. The cursor is left as is, so the next bottom scroll retries
                        // the same page.
                        if (profitCall == historyCall) {
                            profitCall = null;
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ProfitHistroyModel parsed = null;
                try {
                    // Only a success HTTP status is parsed. Otherwise parsed stays null and the UI
                    // step below just frees the call slot.
                    if (response.code() == HttpConstants.HTTP_SUCCESS) {
                        parsed = GsonUtil.getInstance().gsonParse(response.body().string(), ProfitHistroyModel.class);
                    }
                } finally {
                    // close runs in finally, so the body is released even if reading or parsing
                    // throws, and the UI step still runs with parsed null.
                    response.close();
                    final ProfitHistroyModel profitHistroyModel = parsed;
                    // This callback runs on an OkHttp worker thread, so the list, the cursor and
                    // the adapter are updated on the UI thread. A reply to a request that a
                    // refresh has replaced is dropped.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (profitCall != historyCall) {
                                return;
                            }
                            // Freed before any checks, so every current reply, even one with an
                            // error ret_code, lets a later scroll load again.
                            profitCall = null;
                            if (profitHistroyModel != null) {
                                // A ret_code other than "200" changes neither the list nor the
                                // cursor.
                                if ("200".equals(profitHistroyModel.getRet_code())) {
                                    if (profitHistroyModel.getData() != null && profitHistroyModel.getData().size() > 0) {
                                        profitHistories.addAll(profitHistroyModel.getData());
                                        profitHistoryAdapter.setData(profitHistories);
                                        // With page_num 20, a page of 20 rows moves
                                        // current_page_profit from 1 to 2 and leaves paging on. A
                                        // page of 7 rows, or an empty one, sets have_next_profit
                                        // false, and bottom scrolls stop until a refresh or
                                        // initData resets it.
                                        if (profitHistroyModel.getData().size() == page_num) {
                                            have_next_profit = true;
                                            current_page_profit++;
                                        } else {
                                            have_next_profit = false;
                                        }
                                    } else {
                                        have_next_profit = false;
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as loadProfitHistory, driven by current_page_withdraw, withdrawCall and
     * withdrawHistories.
     */
    private void loadWithdrawHistory() {
        HashMap<Object, Object> postMap = new HashMap<>();
        postMap.put("current_page", current_page_withdraw);
        postMap.put("page_num", page_num);

        final Call historyCall = HttpRepository.getInstance().loadWithdrawHistory(postMap);
        withdrawCall = historyCall;
        historyCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Frees the withdrawal slot only if it still holds this request, so a
                        // failed stale request cannot clear a newer one.
                        if (withdrawCall == historyCall) {
                            withdrawCall = null;
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                WithdrawHistoryModel parsed = null;
                try {
                    if (response.code() == HttpConstants.HTTP_SUCCESS) {
                        parsed = GsonUtil.getInstance().gsonParse(response.body().string(), WithdrawHistoryModel.class);
                    }
                } finally {
                    response.close();
                    final WithdrawHistoryModel withdrawHistoryModel = parsed;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A superseded withdrawal reply returns here without touching the list
                            // or cursor.
                            if (withdrawCall != historyCall) {
                                return;
                            }
                            withdrawCall = null;
                            if (withdrawHistoryModel != null) {
                                if ("200".equals(withdrawHistoryModel.getRet_code())) {
                                    if (withdrawHistoryModel.getData() != null && withdrawHistoryModel.getData().size() > 0) {
                                        Log.e("info", "onResponse: ==========withdrawHistoryModel.getData()========="+withdrawHistoryModel.getData().size());
                                        withdrawHistories.addAll(withdrawHistoryModel.getData());
                                        Log.e("info", "run: ======withdrawHistories====="+ withdrawHistories.size());
                                        withdrawHistoryAdapter.setData(withdrawHistories);
                                        // A full page of 20 advances current_page_withdraw by one.
                                        // A shorter page ends withdrawal paging.
                                        if (withdrawHistoryModel.getData().size() == page_num) {
                                            have_next_withdraw = true;
                                            current_page_withdraw++;
                                        } else {
                                            have_next_withdraw = false;
                                        }
                                    } else {
                                        have_next_withdraw = false;
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow again for purchases, driven by recharge_page, earnBuyCall and earnBuyHistories.
     * The map uses String keys but sends the same two fields.
     */
    private void loadEarnBuyHistory() {
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("current_page", recharge_page);
        postMap.put("page_num", page_num);
        final Call historyCall = HttpRepository.getInstance().loadEarnBuyHistory(postMap);
        earnBuyCall = historyCall;
        historyCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears earnBuyCall only when this request is still the current one.
                        if (earnBuyCall == historyCall) {
                            earnBuyCall = null;
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                EarnBuyRecordModel parsed = null;
                try {
                    if (response.code() == HttpConstants.HTTP_SUCCESS) {
                        parsed = GsonUtil.getInstance().gsonParse(response.body().string(), EarnBuyRecordModel.class);
                    }
                } finally {
                    response.close();
                    final EarnBuyRecordModel earnBuyRecordModel = parsed;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A superseded purchase reply is ignored, leaving the list and
                            // recharge_page as they are.
                            if (earnBuyCall != historyCall) {
                                return;
                            }
                            earnBuyCall = null;
                            if (earnBuyRecordModel != null) {
                                if ("200".equals(earnBuyRecordModel.getRet_code())) {
                                    if (earnBuyRecordModel.getData() != null && earnBuyRecordModel.getData().size() > 0) {
                                        earnBuyHistories.addAll(earnBuyRecordModel.getData());
                                        earnBuyHistoryAdapter.setData(earnBuyHistories);
                                        // For example, 20 rows on page 1 sets recharge_page to 2.
                                        // Any count below 20 sets rechargeHaveMore false.
                                        if (earnBuyRecordModel.getData().size() == page_num) {
                                            rechargeHaveMore = true;
                                            recharge_page++;
                                        } else {
                                            rechargeHaveMore = false;
                                        }

                                    } else {
                                        rechargeHaveMore = false;
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the account once per initData and shows user_profit with two decimals, so a profit
     * of 3.5 is shown as 3.50. Failures and non-"200" replies leave the total's text unchanged.
     */
    private void initUserAccount() {

        HttpRepository.getInstance().loadUserAccount().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {

                    // Parsing runs on the OkHttp thread; only the setText is posted to the UI
                    // thread, since views may be changed only there.
                    final UserAccountModel userAccountModel = GsonUtil.getInstance().gsonParse(response.body().string(), UserAccountModel.class);
                    if (userAccountModel != null && "200".equals(userAccountModel.getRet_code())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_totalincome.setText(String.format("%.2f", Double.valueOf(userAccountModel.getData().getUser_profit())));

                            }
                        });
                    }

                } else {
                    response.close();
                }
            }

        });

    }

    /**
     * Lets onResume tell the first resume after creation from later ones.
     */
    private boolean isFirstReseum = true;

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears the flag. Each later resume, such as returning from the
        // recharge or withdraw web page, reruns initData to refresh the total and all three lists.
        if(isFirstReseum){
            isFirstReseum = false;

        }else{

            initData();
        }
        // Reports this page's resume to Umeng analytics; it is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session opened in onResume.
        MobclickAgent.onPause(this);
    }
}
