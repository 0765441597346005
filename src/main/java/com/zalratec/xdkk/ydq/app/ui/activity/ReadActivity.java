/*
 * Reading screen for one novel: it takes the novel id from the launching intent, asks BookUtil to
 * load the chapter list through a callback, and enqueues two OkHttp requests, one for the chapter
 * list starting at 1 and one for the content of chapter 1, logging their response bodies. The
 * chapter-list callback is built in initView and must exist before initData hands it to BookUtil.
 * finishChapter moves to the UI thread and opens the current chapter in the page loader while the
 * page status is 1.
 */
package com.zalratec.xdkk.ydq.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.bean.BookChapterBean;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.dbbean.NovelChapterBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.ReadRecordBean;
import com.zalratec.xdkk.ydq.app.presenter.contract.ReaderContract;
import com.zalratec.xdkk.ydq.app.ui.base.BaseMVPAutoActivity;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BookUtil;
import com.zalratec.xdkk.ydq.app.util.bookUtil.ChapterCallBack;
import com.zalratec.xdkk.ydq.app.widget.page.PageLoader;
import com.zalratec.xdkk.ydq.app.widget.page.PageView;
import com.zalratec.xdkk.ydq.app.widget.page.TxtBookmark;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 阅读视图
 */

public class ReadActivity extends BaseMVPAutoActivity<ReaderContract.Presenter>
        implements ReaderContract.View {
    private static final String TAG = ReadActivity.class.getSimpleName();
    public static final int REQUEST_MORE_SETTING = 1;

    /**
     * Intent extra key for the novel id as a String. startActivity writes it and initData reads it
     * back.
     */
    public static final String EXTRA_COLL_BOOK = "extra_coll_book";
    /**
     * Intent extra key for a boolean that is true when BookUtil reports the novel as already in
     * the rack.
     */
    public static final String EXTRA_IS_COLLECTED = "extra_is_collected";

    private PageView mPvPage;
    private String novel_id;
    private boolean isCollected = false;
    private boolean isNightMode = false;
    private boolean isFullScreen = false;
    private ChapterCallBack chapterCallBack;
    private PageLoader mPageLoader;
    private ReadRecordBean readRecordBean;

    /**
     * The rack check runs while the intent is being built, so the flag reflects the rack state at
     * launch.
     */
    public static void startActivity(Context context, String novel_id) {
        context.startActivity(new Intent(context, ReadActivity.class)
                .putExtra(EXTRA_COLL_BOOK, novel_id)
                .putExtra(EXTRA_IS_COLLECTED, BookUtil.getInstance().isBookInRack(novel_id)));
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_reader;
    }

    protected void initView() {
        mPvPage = findViewById(R.id.read_pv_page);
        // BookUtil.loadChapterList invokes this with the loaded chapters. Each entry is logged as
        // its chapter number followed directly by its name.
        chapterCallBack=new ChapterCallBack() {
            @Override
            public void chapterCallBackData(List<NovelChapterBean> novelChapterBeans, boolean isRefresh) {
                for (int i = 0; i < novelChapterBeans.size(); i++) {
                    Log.e(TAG, "chapterCallBackData: ===="+novelChapterBeans.get(i).getChapter_num()+novelChapterBeans.get(i).getChapter_name());
                }
            }
        };
    }

    protected void setListener() {

    }

    protected void initData() {
        // If the extra is absent, getStringExtra yields null, and that null is passed on to every
        // load below.
        novel_id = getIntent().getStringExtra(EXTRA_COLL_BOOK);
        BookUtil.getInstance().loadChapterList(novel_id,chapterCallBack);
        // Both requests start from chapter 1. Because they are enqueued asynchronously, their
        // responses can arrive in either order.
        initBookChapters(novel_id, 1);
        initChapterContent(novel_id, 1);
    }

    private void initChapterContent(String novel_id, int chapter_num) {
        // enqueue runs the call on OkHttp's dispatcher, so onResponse runs off the main thread and
        // must not touch views directly.
        HttpRepository.getInstance().loadChapterContent(novel_id, chapter_num).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the entire body into memory, and a response body can be consumed
                // only once.
                Log.e(TAG, "章节详情=====" + response.body().string());
            }
        });
    }

    private void initBookChapters(String novel_id, int chapter_sn) {
        HttpRepository.getInstance().loadBookChapters(novel_id, chapter_sn).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e(TAG, "章节列表=====" + response.body().string());
            }
        });
    }

    @Override
    protected ReaderContract.Presenter bindPresenter() {
        return null;
    }

    @Override
    public void showError() {

    }

    @Override
    public void complete() {

    }

    @Override
    public void showCategory(List<BookChapterBean> bookChapterList) {

    }

    @Override
    public void showBookmark(List<TxtBookmark> bookmarksList) {

    }

    @Override
    public void finishChapter() {
        // This callback may arrive on a background thread, so the page loader state is checked on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 1: page is still loading, open the chapter now that it has arrived
                if (mPageLoader != null && mPageLoader.getPageStatus() == 1) {
                    // Posting to the page view queues openChapter behind the messages already
                    // waiting on the view's handler, rather than running it immediately.
                    mPvPage.post(() -> {
                        mPageLoader.openChapter();
                    });
                }
            }
        });
    }

    @Override
    public void errorChapter() {

    }

}
