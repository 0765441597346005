/*
 * Shows the user's purchase history in three tab-switched lists: chapter purchases, whole-novel
 * purchases and VIP purchases. Each list is a RecyclerView inside its own SwipeRefreshLayout.
 * initData fetches page 1 of all three; after that each list pages on its own, loading the next
 * page when scrolled to the bottom and restarting from page 1 on pull-to-refresh. Each list keeps
 * its own page number, has-more flag and in-flight Call. Callbacks are applied on the UI thread
 * only while their Call is still the stored one. Tapping a chapter or novel row opens that novel's
 * detail screen.
 */
package com.zalratec.xdkk.ydq.app.ui.activity.mine;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.BuyHistoryModel;
import com.zalratec.xdkk.ydq.app.model.BuyVipHistoryModel;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.ui.adapter.BuyHistoryRecyclerAdapter;
import com.zalratec.xdkk.ydq.app.ui.adapter.BuyVipHistoryRecyclerAdapter;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.base.BaseRecyclerAdapter;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BuyHistoryAutoActivity extends BaseAutoActivity {


    private RelativeLayout rl_back;
    private TextView tv_title;
    private TabLayout tl_tab;
    private BuyHistoryRecyclerAdapter novelAdapter;
    private BuyHistoryRecyclerAdapter chapterAdapter;
    private BuyVipHistoryRecyclerAdapter vipAdapter;
    /**
     * Backing lists given to the adapters at construction. Responses append to them and then pass
     * the whole list to setData, and a refresh clears them before reloading page 1.
     */
    private List<BuyHistoryModel.DataBean.PayListBean> buyChapterList = new ArrayList<>();
    private List<BuyHistoryModel.DataBean.PayListBean> buyNovelList = new ArrayList<>();
    private List<BuyVipHistoryModel.DataBean> buyVipList = new ArrayList<>();
    /**
     * Sent as transaction_type to loadBuyHistory and passed to the matching adapter, so the
     * chapter and novel tabs share one endpoint and adapter class but request different records.
     */
    private static int type_chater = 2;
    private static int type_novel = 1;
    /**
     * Per-list paging state: the 1-based page to request next, and whether the last response was a
     * full page. A page counter advances only after a full page arrives.
     */
    private int chapterHistoryPage = 1;
    private boolean isChapterHistoryHaveMore = true;
    private int novelHistoryPage = 1;
    private boolean isNovelHistoryHaveMore = true;
    private int vipHistoryPage = 1;
    private boolean isVipHistoryHaveMore = true;
    /**
     * The request currently in flight for each list, or null when idle. Scroll-to-bottom loads
     * only when this is null, and callbacks compare against it to drop results from requests that
     * a later call has replaced.
     */
    private Call chapterHistoryCall;
    private Call novelHistoryCall;
    private Call vipHistoryCall;
    /**
     * Page size sent with every request. A response with exactly this many rows is taken to mean
     * more pages may follow.
     */
    private int page_num = 20;
    private SwipeRefreshLayout srl_chapter_history;
    private SwipeRefreshLayout srl_novel_history;
    private SwipeRefreshLayout srl_vip_history;
    private RecyclerView rv_chapter_history;
    private RecyclerView rv_novel_history;
    private RecyclerView rv_vip_history;

    @Override
    protected int getContentId() {
        return R.layout.activity_buy_history;
    }

    @Override
    protected void initView() {

        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("购买记录");
        tl_tab = findViewById(R.id.tl_tab);

        // Tab order fixes the positions changeVisibility switches on: 0 is chapter, 1 is novel, 2
        // is VIP.
        List<String> titles = new ArrayList<>();
        titles.add("章节");
        titles.add("整本");
        titles.add("VIP");
        for (int i = 0; i < titles.size(); i++) {
            tl_tab.addTab(tl_tab.newTab().setText(titles.get(i)));
        }

        srl_chapter_history = findViewById(R.id.srl_chapter_history);
        srl_novel_history = findViewById(R.id.srl_novel_history);
        srl_vip_history = findViewById(R.id.srl_vip_history);

        rv_chapter_history = findViewById(R.id.rv_chapter_history);
        rv_novel_history = findViewById(R.id.rv_novel_history);
        rv_vip_history = findViewById(R.id.rv_vip_history);

        chapterAdapter = new BuyHistoryRecyclerAdapter(this, buyChapterList, type_chater);
        novelAdapter = new BuyHistoryRecyclerAdapter(this, buyNovelList, type_novel);
        vipAdapter = new BuyVipHistoryRecyclerAdapter(this, buyVipList);
        rv_chapter_history.setLayoutManager(new LinearLayoutManager(this));
        rv_novel_history.setLayoutManager(new LinearLayoutManager(this));
        rv_vip_history.setLayoutManager(new LinearLayoutManager(this));
        rv_chapter_history.setAdapter(chapterAdapter);
        rv_novel_history.setAdapter(novelAdapter);
        rv_vip_history.setAdapter(vipAdapter);

        // Start on the chapter list, matching the first tab.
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

        tl_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a selection switches lists. Reselecting or unselecting does nothing, and
                // switching never reloads data.
                changeVisibility(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        srl_chapter_history.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset to page 1 with an empty list. The new Call overwrites chapterHistoryCall,
                // so a request still in flight is ignored when it returns instead of appending to
                // the cleared list.
                buyChapterList.clear();
                isChapterHistoryHaveMore = true;
                chapterHistoryPage = 1;
                loadBuyChapterHistory();
                // The spinner is hidden as soon as the request is enqueued, not when its response
                // arrives; the other two refresh listeners do the same.
                if (srl_chapter_history.isRefreshing()) {
                    srl_chapter_history.setRefreshing(false);
                }
            }
        });
        srl_novel_history.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                buyNovelList.clear();
                isNovelHistoryHaveMore = true;
                novelHistoryPage = 1;
                loadBuyNovelHistory();
                if (srl_novel_history.isRefreshing()) {
                    srl_novel_history.setRefreshing(false);
                }
            }
        });
        srl_vip_history.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                buyVipList.clear();
                isVipHistoryHaveMore = true;
                vipHistoryPage = 1;
                loadBuyVipHistory();
                if (srl_vip_history.isRefreshing()) {
                    srl_vip_history.setRefreshing(false);
                }
            }
        });
        //滑动到底部监听
        rv_chapter_history.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once scrolling stops and the list cannot scroll further down (direction
                // 1). The has-more and null-Call checks prevent a second request for the same page
                // and any request after a short page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    //滚动到底
                    if (isChapterHistoryHaveMore && chapterHistoryCall == null) {
                        loadBuyChapterHistory();
                    }
                }
            }
        });
        rv_novel_history.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    //滚动到底
                    if (isNovelHistoryHaveMore && novelHistoryCall == null) {
                        loadBuyNovelHistory();
                    }
                }
            }
        });
        rv_vip_history.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    //滚动到底
                    if (isVipHistoryHaveMore && vipHistoryCall == null) {
                        loadBuyVipHistory();
                    }
                }
            }
        });
        chapterAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                // The size check ignores clicks while the list is empty, for example right after a
                // refresh cleared it.
                if (buyChapterList.size() > 0) {
                    NovelInfoActivity.launchNovelInfoActivity(BuyHistoryAutoActivity.this,
                            String.valueOf(buyChapterList.get(position).getNovel_id()));
                }
            }
        });
        novelAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                if (buyNovelList.size() > 0) {
                    NovelInfoActivity.launchNovelInfoActivity(BuyHistoryAutoActivity.this,
                            String.valueOf(buyNovelList.get(position).getNovel_id()));
                }
            }
        });
    }

    /**
     * Hides all three lists, then shows the one for the tab position, so exactly one is visible
     * for positions 0 to 2 and none for any other value.
     */
    private void changeVisibility(int pos) {
        srl_chapter_history.setVisibility(View.GONE);
        srl_novel_history.setVisibility(View.GONE);
        srl_vip_history.setVisibility(View.GONE);
        switch (pos) {
            case 0:
                srl_chapter_history.setVisibility(View.VISIBLE);
                break;
            case 1:
                srl_novel_history.setVisibility(View.VISIBLE);
                break;
            case 2:
                srl_vip_history.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        // The three first-page requests run concurrently. Each writes only its own list, page and
        // Call fields, so the order in which they complete does not matter.
        loadBuyChapterHistory();
        loadBuyNovelHistory();
        loadBuyVipHistory();
    }

    /**
     * Requests one page of VIP purchases. Unlike the other two loaders it sends no
     * transaction_type, calls a different repository method, and reads rows straight from getData
     * instead of a pay_list.
     */
    private void loadBuyVipHistory() {
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("current_page", vipHistoryPage);
        postMap.put("page_num", page_num);
        final Call historyCall = HttpRepository.getInstance().loadBuyVipHistory(postMap);
        // Stored before enqueueing so the callbacks, which capture historyCall, can tell whether
        // they still belong to the latest request.
        vipHistoryCall = historyCall;
        historyCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network error only the in-flight marker is cleared. Page and has-more stay
                // unchanged, so the next scroll to the bottom retries the same page.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (vipHistoryCall == historyCall) {
                            vipHistoryCall = null;
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on OkHttp's callback thread. The list, paging and adapter updates are
                // posted to the UI thread. The HTTP code and the body's ret_code "200" must both match.
                BuyVipHistoryModel parsed = null;
                try {
                    // A non-success HTTP code leaves parsed null. The runnable then only clears
                    // the Call and leaves the paging state as it was.
                    if (response.code() == HttpConstants.HTTP_SUCCESS) {
                        parsed = GsonUtil.getInstance().gsonParse(response.body().string(),
                                BuyVipHistoryModel.class);
                    }
                } finally {
                    // Closing in finally releases the body even when string() or parsing throws.
                    // The runnable is still posted with a null model in that case, so the
                    // in-flight marker is still released.
                    response.body().close();
                    final BuyVipHistoryModel buyHistoryModel = parsed;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A stale callback, one whose Call was replaced by a refresh, returns
                            // without touching the list.
                            if (vipHistoryCall != historyCall) {
                                return;
                            }
                            vipHistoryCall = null;
                            if (buyHistoryModel != null && "200".equals(buyHistoryModel.getRet_code())) {
                                if (buyHistoryModel.getData() != null && buyHistoryModel.getData().size() > 0) {
                                    // The adapter receives the whole accumulated list, not just
                                    // the new page.
                                    buyVipList.addAll(buyHistoryModel.getData());
                                    vipAdapter.setData(buyVipList);
                                    // Example with page_num 20: page 1 returns 20 rows, so the
                                    // page becomes 2 and more is expected. Page 2 returns 7, so
                                    // has-more turns false and the page stays at 2, which blocks
                                    // further scroll loads until a refresh.
                                    if (buyHistoryModel.getData().size() == page_num) {
                                        isVipHistoryHaveMore = true;
                                        vipHistoryPage++;
                                    } else {
                                        isVipHistoryHaveMore = false;
                                    }
                                } else {
                                    // An empty or missing page ends paging. A body whose ret_code
                                    // is not "200" skips this whole block and leaves paging as it
                                    // was.
                                    isVipHistoryHaveMore = false;
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads a page of whole-novel purchases from the shared purchase-history endpoint. It follows
     * the same stale-Call, close-in-finally and paging rules as loadBuyVipHistory, but reads rows
     * from getData().getPay_list().
     */
    private void loadBuyNovelHistory() {
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("transaction_type", type_novel);
        postMap.put("current_page", novelHistoryPage);
        postMap.put("page_num", page_num);
        final Call historyCall = HttpRepository.getInstance().loadBuyHistory(postMap);
        novelHistoryCall = historyCall;
        historyCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (novelHistoryCall == historyCall) {
                            novelHistoryCall = null;
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // As in the VIP loader, parsing runs on OkHttp's callback thread, and only the
                // posted runnable touches the list, page and adapter.
                BuyHistoryModel parsed = null;
                try {
                    if (response.code() == HttpConstants.HTTP_SUCCESS) {
                        parsed = GsonUtil.getInstance().gsonParse(response.body().string(),
                                BuyHistoryModel.class);
                    }
                } finally {
                    response.body().close();
                    final BuyHistoryModel buyHistoryModel = parsed;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (novelHistoryCall != historyCall) {
                                return;
                            }
                            novelHistoryCall = null;
                            if (buyHistoryModel != null && "200".equals(buyHistoryModel.getRet_code())) {
                                // Each step of getData().getPay_list() is null-checked, so a
                                // missing data object, a missing list or an empty list all end
                                // paging.
                                if (buyHistoryModel.getData() != null && buyHistoryModel.getData().getPay_list() != null &&
                                        buyHistoryModel.getData().getPay_list().size() > 0) {
                                    buyNovelList.addAll(buyHistoryModel.getData().getPay_list());
                                    novelAdapter.setData(buyNovelList);
                                    if (buyHistoryModel.getData().getPay_list().size() == page_num) {
                                        isNovelHistoryHaveMore = true;
                                        novelHistoryPage++;
                                    } else {
                                        isNovelHistoryHaveMore = false;
                                    }
                                } else {
                                    isNovelHistoryHaveMore = false;
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads a page of chapter purchases. It matches loadBuyNovelHistory except that it sends
     * type_chater and updates the chapter list, page, flag and Call.
     */
    private void loadBuyChapterHistory() {
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("transaction_type", type_chater);
        postMap.put("current_page", chapterHistoryPage);
        postMap.put("page_num", page_num);
        final Call historyCall = HttpRepository.getInstance().loadBuyHistory(postMap);
        chapterHistoryCall = historyCall;
        historyCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (chapterHistoryCall == historyCall) {
                            chapterHistoryCall = null;
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BuyHistoryModel parsed = null;
                try {
                    if (response.code() == HttpConstants.HTTP_SUCCESS) {
                        parsed = GsonUtil.getInstance().gsonParse(response.body().string(),
                                BuyHistoryModel.class);
                    }
                } finally {
                    response.body().close();
                    final BuyHistoryModel buyHistoryModel = parsed;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the Call stored by the latest loadBuyChapterHistory is applied,
                            // so a page requested before a refresh cannot land in the reset list.
                            if (chapterHistoryCall != historyCall) {
                                return;
                            }
                            chapterHistoryCall = null;
                            if (buyHistoryModel != null && "200".equals(buyHistoryModel.getRet_code())) {
                                if (buyHistoryModel.getData() != null && buyHistoryModel.getData().getPay_list() != null &&
                                        buyHistoryModel.getData().getPay_list().size() > 0) {
                                    buyChapterList.addAll(buyHistoryModel.getData().getPay_list());
                                    chapterAdapter.setData(buyChapterList);
                                    if (buyHistoryModel.getData().getPay_list().size() == page_num) {
                                        isChapterHistoryHaveMore = true;
                                        chapterHistoryPage++;
                                    } else {
                                        isChapterHistoryHaveMore = false;
                                    }
                                } else {
                                    isChapterHistoryHaveMore = false;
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
        // Reports the resume to Umeng analytics; it is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
