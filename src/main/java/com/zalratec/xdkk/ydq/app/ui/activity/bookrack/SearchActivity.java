/*
 * Drives a novel search screen with two states. Before a query it shows stored search history,
 * hot-word labels and a hot novel list. After a query it shows a paged result list inside a
 * pull-to-refresh frame. The search button, the keyboard search action, a history row, a hot-word
 * label and a pull-down all pass text to startSearch, which resets paging and bumps a generation
 * counter before loadSearchResult asks for page one. Network callbacks run on OkHttp threads and
 * hand work to the UI thread with runOnUiThread; result callbacks compare their captured
 * generation so pages of an older query are ignored, and scrolling to the bottom of the results
 * requests the next page.
 */
package com.zalratec.xdkk.ydq.app.ui.activity.bookrack;

import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.HotSearchNovelModel;
import com.zalratec.xdkk.ydq.app.model.HotWordsModel;
import com.zalratec.xdkk.ydq.app.model.SearchResultModel;
import com.zalratec.xdkk.ydq.app.model.dbbean.SearchHistoryBean;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.ui.adapter.HotSearchNovelAdapter;
import com.zalratec.xdkk.ydq.app.ui.adapter.SearchHistoryListAdapter;
import com.zalratec.xdkk.ydq.app.ui.adapter.SearchResultListAdapter;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.base.BaseRecyclerAdapter;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.NoDoubleClickListener;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;
import com.zalratec.xdkk.ydq.app.view.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 描述：小说搜索的页面
 * - 包含两个状态的切换：
 * - 1、初始化：热词、历史记录的搜索，热搜小说，进入小说详情
 * - 2、搜索提交以后：搜索结果、搜索结果点击与小说详情、搜索提交、再次搜索
 */
public class SearchActivity extends BaseAutoActivity {

    private RelativeLayout rl_back;
    private FlowLayout fl_search_hot;
    private RecyclerView rv_search_history_list;
    private ImageView img_all_history;
    private EditText et_input_search;
    private RelativeLayout rl_history_switch;
    private RelativeLayout rl_delete_all_history;
    private SwipeRefreshLayout srl_pull_frame;
    private RecyclerView rv_search_result_list;
    private RecyclerView rv_hot_nove_list;
    private TextView tv_search;
    private LinearLayout ll_history_parent;
    private RelativeLayout rl_search;
    private TextView tv_all_history;
    private DrawerLayout drawer_layout;
    private GridView gv_screen;
    private RelativeLayout rl_search_new;
    private ActionBarDrawerToggle toggle;
    private Animation list_open;
    /**
     * Tells the history switch what its next tap does: true collapses the list to three rows,
     * false expands it. changeListState flips it on each call, so it ends up as the opposite of
     * the argument it received.
     */
    private boolean isOpen = true;
    private LinearLayout ll_network_null;
    private TextView tv_link_network;
    private String attribute;
    private String type;
    private String state;
    private String numberCount;
    private TextView tv_one;
    private TextView tv_two;
    private TextView tv_three;
    private TextView tv_four;
    private TextView tv_five;
    private TextView tv_six;
    private TextView tv_seven;
    private TextView tv_eight;
    private TextView tv_reset;
    private TextView tv_confirm;

    @Override
    protected int getContentId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        // The adapters below receive the same list objects held in the fields. loadSearchHistory
        // later replaces searchHistoryBeans with a new list from the database, so the history
        // adapter is refreshed through setData and does not rely on that shared reference.
        rl_back = findViewById(R.id.rl_back);
        fl_search_hot = findViewById(R.id.fl_search_hot);
        rv_search_history_list = findViewById(R.id.rv_search_history_list);
        rl_history_switch = findViewById(R.id.rl_history_switch);
        ll_history_parent = findViewById(R.id.ll_history_parent);
        et_input_search = findViewById(R.id.et_input_search);
        img_all_history = findViewById(R.id.img_all_history);
        rl_delete_all_history = findViewById(R.id.rl_delete_all_history);
        rl_search = findViewById(R.id.rl_search);
        srl_pull_frame = findViewById(R.id.srl_pull_frame);
        rv_search_result_list = findViewById(R.id.rv_search_result_list);
        rv_hot_nove_list = findViewById(R.id.rv_hot_nove_list);

        tv_all_history = findViewById(R.id.tv_all_history);
        tv_search = findViewById(R.id.tv_search);

        drawer_layout = findViewById(R.id.drawer_layout);
        // Locking the drawer closed stops the user from swiping it open.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        gv_screen = findViewById(R.id.gv_screen);
        rl_search_new = findViewById(R.id.rl_search_new);
        ll_network_null = findViewById(R.id.ll_network_null);
        tv_link_network = findViewById(R.id.tv_link_network);

        tv_one = findViewById(R.id.tv_one);
        tv_two = findViewById(R.id.tv_two);
        tv_three = findViewById(R.id.tv_three);
        tv_four = findViewById(R.id.tv_four);
        tv_five = findViewById(R.id.tv_five);
        tv_six = findViewById(R.id.tv_six);
        tv_seven = findViewById(R.id.tv_seven);
        tv_eight = findViewById(R.id.tv_eight);
        tv_reset = findViewById(R.id.tv_reset);
        tv_confirm = findViewById(R.id.tv_confirm);

        rv_search_history_list.setLayoutManager(new LinearLayoutManager(this));
        searchHistoryListAdapter = new SearchHistoryListAdapter(this, searchHistoryBeans);
        rv_search_history_list.setAdapter(searchHistoryListAdapter);

        rv_search_result_list.setLayoutManager(new LinearLayoutManager(this));
        searchResultListAdapter = new SearchResultListAdapter(this, searchResults);
        rv_search_result_list.setAdapter(searchResultListAdapter);

        rv_hot_nove_list.setLayoutManager(new LinearLayoutManager(this));
        hotSearchNovelAdapter = new HotSearchNovelAdapter(this, hotNovels);
        rv_hot_nove_list.setAdapter(hotSearchNovelAdapter);
        // The hot novel list stays hidden until loadSearchTopList receives a non-empty list.
        rv_hot_nove_list.setVisibility(View.GONE);

        //防止recycleview与nestscrollview滑动冲突
        rv_hot_nove_list.setNestedScrollingEnabled(false);


    }

    /**
     * 清除第1组的选中状态
     */
    public void setTypeStateA() {
        tv_one.setSelected(false);
        tv_two.setSelected(false);
    }

    /**
     * 清除第2组的选中状态
     */
    public void setTypeStateB() {
        tv_three.setSelected(false);
        tv_four.setSelected(false);
    }

    /**
     * 清除第3组的选中状态
     */
    public void setTypeStateC() {
        // The third group holds four labels, while each of the first two groups holds two.
        tv_five.setSelected(false);
        tv_six.setSelected(false);
        tv_seven.setSelected(false);
        tv_eight.setSelected(false);
    }

    /**
     * Registers every handler on the screen. Only the search button is wrapped in
     * NoDoubleClickListener; the other entry points call startSearch directly.
     */
    @Override
    protected void setListener() {

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                startSearch(et_input_search.getText().toString());
            }
        });
        rl_delete_all_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSearchHistory();
            }
        });
        rl_history_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the current flag toggles the list. When isOpen is true the list
                // collapses to three rows and isOpen becomes false, so the next tap expands it
                // again.
                changeListState(isOpen);
            }
        });
        searchHistoryListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                // Setting the text fires afterTextChanged. For non-empty text that only moves the
                // cursor to the end, and then startSearch runs the query.
                et_input_search.setText(searchHistoryBeans.get(position).getSearch_content());
                startSearch(searchHistoryBeans.get(position).getSearch_content());
            }
        });
        searchResultListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                // startSearch and emptying the input box both clear searchResults, so a tap must
                // not index into the list while it is empty.
                if (searchResults != null && searchResults.size() > 0) {
                    // getNovel_id() + "" turns the id into the string form that
                    // launchNovelInfoActivity is given.
                    NovelInfoActivity.launchNovelInfoActivity(SearchActivity.this, searchResults.get(position).getNovel_id() + "");
                }
            }
        });
        hotSearchNovelAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                // The position indexes hotNovels, the same list object the hot adapter was built
                // with and later given through setData.
                NovelInfoActivity.launchNovelInfoActivity(SearchActivity.this, hotNovels.get(position).getNovel_id() + "");
            }
        });
        et_input_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a fully emptied box returns the screen to its initial state. Deleting some
                // characters keeps the current results on screen.
                if (s.toString().length() == 0) {
                    // 初始化
                    searchText = "";
                    srl_pull_frame.setVisibility(View.GONE);
                    tv_search.setText("搜索");
                    //清空搜索结果
                    searchGeneration++;
                    isLoading = false;
                    searchResults.clear();
                    searchResultListAdapter.setData(searchResults);
                }
                // Keeps the cursor at the end after every edit, including text set from a history
                // row or a hot-word label.
                et_input_search.setSelection(et_input_search.getText().length());
            }
        });
        et_input_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed here. Returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch(et_input_search.getText().toString());
                    return true;
                }
                return false;
            }
        });

        srl_pull_frame.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down reruns the current box text from page one. The spinner is switched
                // off at once instead of waiting for the request, so the reload shows only as the
                // list being cleared and refilled.
                startSearch(et_input_search.getText().toString());
                if (srl_pull_frame.isRefreshing()) {
                    srl_pull_frame.setRefreshing(false);
                }
            }
        });

        rv_search_result_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page loads only when scrolling has stopped and the list cannot move
                // further down, meaning the last row is reached. haveMore stops requests past the
                // last page, and isLoading stops a second request for a page still in flight.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    if (haveMore && !isLoading) {
                        loadSearchResult();
                    }
                }
            }
        });
    }

    private HashMap map = new HashMap();

    @Override
    protected void initData() {
        // History is read straight from the database. Hot words and hot novels are requested over
        // the network at the same time and fill their views whenever they arrive, so the order of
        // these three calls does not matter.
        loadSearchHistory();
        loadSearchHotWords();
        loadSearchTopList();
    }

    /**
     * 加载热搜小说列表
     */
    private void loadSearchTopList() {
        // A failure leaves the hot list hidden. On success the parsed data is appended to
        // hotNovels on the network thread, and only the view update is posted to the UI thread.
        HttpRepository.getInstance().loadSearchTopList().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    HotSearchNovelModel hotSearchNovelModel = GsonUtil.getInstance().gsonParse(response.body().string(), HotSearchNovelModel.class);
                    // The data is used only when the HTTP status equals HttpConstants.HTTP_SUCCESS
                    // and the body's ret_code is the string "200". If either check fails, nothing
                    // changes.
                    if (hotSearchNovelModel != null && "200".equals(hotSearchNovelModel.getRet_code())) {
                        hotNovels.addAll(hotSearchNovelModel.getData());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (hotNovels.size() > 0) {
                                    rv_hot_nove_list.setVisibility(View.VISIBLE);
                                    hotSearchNovelAdapter.setData(hotNovels);
                                }
                            }
                        });
                    }
                }
                // Runs on every path that does not throw, so the response is released even when
                // the status is not HTTP_SUCCESS.
                response.close();
            }
        });
    }

    /**
     * 加载热搜词汇
     */
    private void loadSearchHotWords() {
        HttpRepository.getInstance().loadSearchHotWords().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    HotWordsModel hotWordsModel = GsonUtil.getInstance().gsonParse(response.body().string(), HotWordsModel.class);
                    if (hotWordsModel != null && "200".equals(hotWordsModel.getRet_code())) {
                        // Each successful response appends to hotWords, and initLabel then adds
                        // one TextView per word in that list to the flow layout.
                        hotWords.addAll(hotWordsModel.getData());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initLabel(fl_search_hot, hotWords);
                            }
                        });

                    }
                }
                response.close();
            }
        });
    }

    private String searcheWord;
    private String searchText;
    /**
     * Hot words from the server build up here. Nothing in this class clears the list.
     */
    private List<String> hotWords = new ArrayList<>();

    private void startSearch(String content) {
        // The reset happens before the empty check. An empty query still clears the list, the
        // adapter's copy and paging state, but it sends no request and saves no history.
        searchGeneration++;
        isLoading = false;
        searchResults.clear();
        searchResultListAdapter.setData(searchResults);
        // Paging starts again at page 1 with haveMore true, so the first request of a new query is
        // always page one.
        current_page = 1;
        haveMore = true;
        searchText = content;
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (!TextUtils.isEmpty(content)) {
            // History is saved before the request, so the query is recorded even if the network
            // call fails. saveSearchHistory also reloads the history section.
            saveSearchHistory(content);
            // loadSearchResult sends searcheWord, not the box text. Pages loaded later by
            // scrolling keep this query even if the box changes without a new search.
            searcheWord = content;
            loadSearchResult();
        } else {
            ToastUtils.show("请输入搜索内容");
        }
    }

    /**
     * current_page counts from 1 and advances only after a full page arrives.
     */
    private int current_page = 1;
    /**
     * page_num is the page size sent to the server and also the test for more data. For example,
     * 45 results arrive as pages of 20, 20 and 5: current_page goes 1 to 2 to 3, then the short
     * page sets haveMore false. With 40 results, page 3 comes back empty and sets haveMore false.
     */
    private int page_num = 20;
    private boolean haveMore = true;
    private List<SearchResultModel.DataBean> searchResults = new ArrayList<>();
    private List<HotSearchNovelModel.DataBean> hotNovels = new ArrayList<>();

    /**
     * Set when a page request is sent. The current search's callback clears it, and so do
     * startSearch and emptying the input box.
     */
    private boolean isLoading = false;
    /**
     * Incremented by startSearch and by emptying the input box. Each request captures the value
     * when it is sent, so a response only changes state for the query that produced it.
     */
    private int searchGeneration = 0;

    /**
     * 加载搜索结果
     */
    private void loadSearchResult() {
        // A null or empty searcheWord sends nothing, so a scroll to the bottom before any real
        // search makes no request.
        if (searcheWord != null && !"".equals(searcheWord)) {
            // The result frame becomes visible before the request, so the list area appears while
            // the first page is still loading.
            srl_pull_frame.setVisibility(View.VISIBLE);
            isLoading = true;
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("search", searcheWord);
            dataMap.put("current_page", current_page);
            dataMap.put("page_num", page_num);
            // Snapshot of the generation for this request. Both callbacks compare against it.
            final int generation = searchGeneration;
            HttpRepository.getInstance().loadSearchNovelResult(dataMap).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failure changes no data, and haveMore and current_page keep their values.
                    // A later scroll to the bottom therefore asks for the same page again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (generation == searchGeneration) {
                                isLoading = false;
                            }
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    SearchResultModel parsed = null;
                    // The body is read and the response is closed on the network thread. Only the
                    // parsed model crosses to the UI thread, where all list and flag changes
                    // happen.
                    if (response.code() == HttpConstants.HTTP_SUCCESS) {
                        parsed = GsonUtil.getInstance().gsonParse(response.body().string(), SearchResultModel.class);
                    }
                    response.close();
                    // parsed is assigned in two places, so the Runnable captures this final copy
                    // instead.
                    final SearchResultModel searchResultModel = parsed;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Responses that belong to an earlier search are dropped.
                            if (generation != searchGeneration) {
                                return;
                            }
                            if (searchResultModel != null && "200".equals(searchResultModel.getRet_code())) {
                                if (searchResultModel.getData() != null && searchResultModel.getData().size() > 0) {
                                    //有数据：追加到列表并刷新
                                    searchResults.addAll(searchResultModel.getData());
                                    searchResultListAdapter.setData(searchResults);
                                    // A page of exactly page_num rows means more may exist, so the
                                    // page number advances. A shorter page is treated as the last
                                    // one.
                                    if (searchResultModel.getData().size() == page_num) {
                                        haveMore = true;
                                        current_page += 1;
                                    } else {
                                        haveMore = false;
                                    }
                                } else {
                                    //没有更多数据
                                    haveMore = false;
                                }
                            }
                            // The flag is reset for every response to the current search, including
                            // non-200 codes and empty pages. That lets the next scroll to the bottom
                            // issue a request again.
                            isLoading = false;
                        }
                    });
                }
            });
        }
    }

    /**
     * 保存搜索历史
     */
    private void saveSearchHistory(String content) {
        // The record stores the query text and the current time in milliseconds. This method does
        // not check for an existing entry with the same text. It saves the record and then reloads
        // the whole history.
        SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
        searchHistoryBean.setSearch_content(content);
        searchHistoryBean.setTime(TimeUtils.getNowMills());
        DBRepository.getInstance().saveSearchHistory(searchHistoryBean);
        loadSearchHistory();
    }

    private List<SearchHistoryBean> searchHistoryBeans = new ArrayList<>();

    /**
     * 查询搜索历史记录
     */
    private void loadSearchHistory() {
        // The field is replaced by the query result, not refilled. The adapter therefore gets the
        // new list through setData or changeListState below.
        searchHistoryBeans = DBRepository.getInstance().querySearchHistory();
        if (searchHistoryBeans.size() > 0) {
            ll_history_parent.setVisibility(View.VISIBLE);
            // Alpha is set back to fully opaque each time the section is shown.
            ll_history_parent.setAlpha(1);
            //UI 显示与展开功能
            if (searchHistoryBeans.size() > 3) {
                rl_history_switch.setVisibility(View.VISIBLE);
                // This call also sets isOpen to false, so the first tap on the switch expands the
                // list.
                changeListState(true);
            } else {
                rl_history_switch.setVisibility(View.GONE);
                searchHistoryListAdapter.setData(searchHistoryBeans);
            }
        } else {
            ll_history_parent.setVisibility(View.GONE);
        }

    }


    private SearchHistoryListAdapter searchHistoryListAdapter;

    /**
     * 删除搜索历史
     */
    private void deleteSearchHistory() {
        // After the delete, the history is reloaded. If the query returns no rows, the whole
        // history section is hidden.
        DBRepository.getInstance().deleteAllSearchHistory();
        loadSearchHistory();
    }

    /**
     * @param isOpen 为 true 时只显示前 3 条记录，否则显示全部记录
     */
    private void changeListState(boolean isOpen) {
        // The collapsed branch passes subList(0, 3), a view backed by searchHistoryBeans, and
        // needs at least three entries. loadSearchHistory shows the switch only when there are
        // more than three.
        if (isOpen) {
            List<SearchHistoryBean> list = searchHistoryBeans.subList(0, 3);
            searchHistoryListAdapter.setData(list);
            img_all_history.setVisibility(View.VISIBLE);
            tv_all_history.setText(getString(R.string.open_search_history));
            this.isOpen = false;
        } else {
            searchHistoryListAdapter.setData(searchHistoryBeans);
            img_all_history.setVisibility(View.GONE);
            tv_all_history.setText(getString(R.string.close_search_history));
            this.isOpen = true;
        }
    }

    private SearchResultListAdapter searchResultListAdapter;
    private HotSearchNovelAdapter hotSearchNovelAdapter;

    /**
     * 初始化热词标签，每个标签随机一种背景色，点击后按该词搜索
     */
    private void initLabel(FlowLayout rl, final List<String> list_hot) {
        // With no words, the method returns without adding anything to the layout.
        if (list_hot == null || list_hot.size() == 0) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One MarginLayoutParams object is shared by every label. These margins and the padding
        // below are raw pixel values, not dp.
        lp.setMargins(30, 30, 10, 10);

        for (int i = 0; i < list_hot.size(); i++) {
            final TextView tv = new TextView(this);
            tv.setTag(i);
            tv.setTextSize(14);
            tv.setText(list_hot.get(i));
            tv.setPadding(24, 11, 24, 11);
            tv.setTextColor(Color.WHITE);

            Random random = new Random();
            // Each label gets a new Random, and nextInt(6) yields 0 to 5. Adding 1 maps that onto
            // cases 1 to 6, so every label gets one of the six backgrounds. For example, a draw of
            // 2 becomes case 3, the yellow frame.
            int colorIndex = random.nextInt(6);

            switch (colorIndex + 1) {
                //红色
                case 1:
                    tv.setBackgroundResource(R.drawable.search_hot_frame_red);
                    break;
                //蓝色
                case 2:
                    tv.setBackgroundResource(R.drawable.search_hot_frame_blue);
                    break;
                //黄色
                case 3:
                    tv.setBackgroundResource(R.drawable.search_hot_frame_yellow);
                    break;
                //浅绿
                case 4:
                    tv.setBackgroundResource(R.drawable.search_hot_frame_light_green);
                    break;
                //墨绿
                case 5:
                    tv.setBackgroundResource(R.drawable.search_hot_frame_drak_green);
                    break;
                //紫色
                case 6:
                    tv.setBackgroundResource(R.drawable.search_hot_frame_violet);
                    break;
            }
            rl.addView(tv, lp);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler reads the word from the clicked view, not from the list index.
                    // It fills the input box before searching, the same way a history row tap
                    // does.
                    et_input_search.setText(((TextView) v).getText().toString());
                    startSearch(((TextView) v).getText().toString());
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent.onResume is paired with the onPause call below, so the analytics library
        // sees when this screen starts and stops being visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The matching pause call runs after super.onPause, just as the resume call follows
        // super.onResume.
        MobclickAgent.onPause(this);
    }


}
