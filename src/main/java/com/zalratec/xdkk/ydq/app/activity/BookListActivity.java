/*
 * Displays a list of novels whose source is picked by an integer type in the Intent, with paging
 * where the source supports it. initData maps the type to an endpoint and query and is called
 * again for each next page and after a refresh, so it re-reads the Intent each time. Each
 * successful reply is appended to bookModels, which the adapter shows, and also sets allPage, the
 * limit for loading more. Scrolling to the bottom while idle increments page and calls initData,
 * guarded by isLoadingMore; a failed request rolls page back. Tapping a row opens that novel's
 * detail screen.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BookListAdapter;
import com.zalratec.xdkk.ydq.app.model.BookListModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BookListDefaultInfoResponse;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.ui.adapter.BaseRecyclerViewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 各种书籍列表
 */
public class BookListActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListner {


    /**
     * Type codes passed in the "type" extra. Only CITY, EROTICA and OVER send their own value as
     * the query type; the others send per-endpoint sub-type values or none at all.
     */
    public static final int CITY = 1;
    public static final int EROTICA = 2;
    public static final int OVER = 3;
    public static final int WOMAN = 4;
    public static final int MAN = 5;
    public static final int JIGN_PIN_FENG_TUI = 6;
    public static final int XIAN_DAI_DU_SHI = 7;
    public static final int DONG_FANG_XUAN_HUAN = 8;
    public static final int XIU_ZHEN_XIAN_XIA = 9;
    public static final int XUAN_YI_LING_YI = 10;
    public static final int CHANG_XIAO_RE_WEN = 11;
    public static final int GENG_DUO_MIAN_FEI = 12;
    public static final int SPECIAL_LIST = 13;

    /**
     * Defaults to CITY when the extra is missing.
     */
    private int nowType;  //当前的类型
    private String title;
    private List<BookListModel> bookModels = new ArrayList<>();
    private RecyclerView rv_book_list;
    private BookListAdapter bookListAdapter;
    /**
     * Handed to BookListDefaultInfoResponse to tell it how to parse the reply. Every branch except
     * WOMAN and MAN sets it true, and nothing here sets it back to false.
     */
    private boolean isPage = false; //是否存在分页
    /**
     * Set when a next-page request starts and cleared on either reply or error, so only one page
     * load runs at a time.
     */
    private boolean isLoadingMore;//是否正在加载下一页
    private String id;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_book_list);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        nowType = intent.getIntExtra("type", CITY);
        title = intent.getStringExtra("title");
        id = intent.getStringExtra("id");
        HashMap<String, String> map = new HashMap<>();
        // page is the current page number at call time; after the first bottom scroll it is 2, so
        // page=2 is sent.
        map.put("page", String.valueOf(page));
        switch (nowType) {
            case CITY: //都市
                map.put("type", String.valueOf(CITY));
                isPage = true;
                startHttp("get", "http://api.novel.example/Index/getIndexThreeKindsByType", map, 0);
                break;

            case EROTICA: //言情
                map.put("type", String.valueOf(EROTICA));
                isPage = true;
                startHttp("get", "http://api.novel.example/Index/getIndexThreeKindsByType", map, 0);
                break;

            case OVER: //完结
                map.put("type", String.valueOf(OVER));
                isPage = true;
                startHttp("get", "http://api.novel.example/Index/getIndexThreeKindsByType", map, 0);
                break;

            case WOMAN: //女生推荐
                // WOMAN and MAN share one endpoint and differ only by query type 1 versus 2, not
                // by their constant values 4 and 5; neither sets isPage.
                map.put("type", "1");
                startHttp("get", "http://api.novel.example/Index/getIndexRedText", map, 0);
                break;
            case MAN: //男生推荐
                map.put("type", "2");
                startHttp("get", "http://api.novel.example/Index/getIndexRedText", map, 0);
                break;

            // The five male-channel categories share one endpoint, told apart by query types 1 to
            // 5 in constant order.
            case JIGN_PIN_FENG_TUI://精品风推
                map.put("type", "1");
                isPage = true;
                startHttp("get", "http://api.novel.example/Man/getManMore", map, 0);
                break;
            case XIAN_DAI_DU_SHI: //现代都市
                map.put("type", "2");
                isPage = true;
                startHttp("get", "http://api.novel.example/Man/getManMore", map, 0);
                break;
            case DONG_FANG_XUAN_HUAN:    //东方玄幻
                map.put("type", "3");
                isPage = true;
                startHttp("get", "http://api.novel.example/Man/getManMore", map, 0);
                break;
            case XIU_ZHEN_XIAN_XIA:    //修真修仙
                map.put("type", "4");
                isPage = true;
                startHttp("get", "http://api.novel.example/Man/getManMore", map, 0);
                break;
            case XUAN_YI_LING_YI:   //玄疑灵异
                map.put("type", "5");
                isPage = true;
                startHttp("get", "http://api.novel.example/Man/getManMore", map, 0);
                break;

            // No type parameter here or for the free list; only page is sent.
            case CHANG_XIAO_RE_WEN: //畅销热文
                isPage = true;
                startHttp("get", "http://api.novel.example/Woman/getWomanMore", map, 0);
                break;

            case GENG_DUO_MIAN_FEI: //更多免费
                isPage = true;
                startHttp("get", "http://api.novel.example/Index/getIndexFreeInfo", map, 0);
                break;

            // isPage is set even when no request follows: with an empty id nothing is sent and the
            // list stays empty. An unknown type matches no case and sends nothing either.
            case SPECIAL_LIST:
                isPage = true;
                if (!TextUtils.isEmpty(id)) {
                    map.put("id", id);
                    startHttp("post", "http://api.novel.example/Index/themeList", map, 0);
                }
                break;
        }

    }

    @Override
    public void initView() {
        // title is filled in initData, so that must have run first or the title is null.
        changeTitleText(title);
        rv_book_list = (RecyclerView) findViewById(R.id.rv_book_list);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_book_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_book_list.setLayoutManager(mLinearLayoutManager);
    }

    @Override
    public void initFunction() {

        bookListAdapter = new BookListAdapter(this, bookModels, R.layout.layout_default_book_list_item);
        rv_book_list.setAdapter(bookListAdapter);
        bookListAdapter.setOnItemClickListner(this);
        rv_book_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滑到底部时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {

                    // allPage comes from the last reply; with page 2 and allPage 3, one more load
                    // fetches page 3, after which page equals allPage and loading stops.
                    if (page < allPage && !isLoadingMore) {
                        isLoadingMore = true;
                        page++;
                        initData();
                    }
                }
            }
        });
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(final String response, int id) {
                super.onResponse(response, id);
                // Cleared before parsing so a parse failure still lets later scrolls load more.
                isLoadingMore = false;
                // Stops the pull-to-refresh spinner whether or not the reply parses.
                srl_pull_frame.setRefreshing(false);
                try {
                    BookListDefaultInfoResponse bookListDefaultInfoResponse = new BookListDefaultInfoResponse(isPage);
                    bookListDefaultInfoResponse.parseResponse(response);
                    if (bookListDefaultInfoResponse.getErrorCode() == 200) {
                        // Appends rather than replaces, so pages build up in order; onRefresh
                        // empties the list before reloading page 1.
                        bookModels.addAll((List<BookListModel>) bookListDefaultInfoResponse.getResult());
                        allPage = bookListDefaultInfoResponse.getPageNum();
                        bookListAdapter.setData(bookModels);
                    } else {
                        showToast(bookListDefaultInfoResponse.getMessage());
                    }
                } catch (Exception e) {
                    // Parse and cast failures are only logged; page keeps its increment here,
                    // unlike in onError.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                isLoadingMore = false;
                // Undoes the scroll-time increment so the next bottom scroll retries the same
                // page; with page 3 failing it returns to 2, and it never drops below 1.
                if (page > 1) {
                    page--;
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 and clearing first keeps the reply from being appended to the old
        // rows.
        page = 1;
        bookModels.clear();
        bookListAdapter.setData(bookModels);
        initData();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sends no id, so it suits every type except SPECIAL_LIST, which sends nothing without one.
     */
    public static void launchBookListActivity(Context mContext, int nowType, String title) {
        Intent intent = new Intent(mContext, BookListActivity.class);
        intent.putExtra("type", nowType);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }

    public static void launchBookListActivity(Context mContext, int nowType, String title, String id) {
        Intent intent = new Intent(mContext, BookListActivity.class);
        intent.putExtra("type", nowType);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        mContext.startActivity(intent);
    }

    @Override
    public void onItemClickListner(View v, int position) {

        // position indexes bookModels, the same list given to the adapter, so row and model stay
        // aligned.
        NovelInfoActivity.launchNovelInfoActivity(this, bookModels.get(position).getNovel_id());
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
