/*
 * Shows the user's comments in one paged list, with pull-to-refresh and load-more when scrolled to
 * the bottom. loadCall holds the single pending request: loadMyComments returns early while it is
 * set, and refresh cancels it before starting again. The response is parsed on the network thread,
 * then applied on the UI thread only if its Call is still loadCall, which drops replies from
 * cancelled requests. Pages start at 0 and advance after each full page.
 */
package com.zalratec.xdkk.ydq.app.ui.activity.mine;

import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.MyCommentModel;
import com.zalratec.xdkk.ydq.app.ui.adapter.MyCommentAdapter;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 功能：我的评价
 */
public class MyCommentActivity extends BaseAutoActivity {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private RecyclerView rv_my_comment;
    private SwipeRefreshLayout srl_pull_frame;
    private MyCommentAdapter myCommentAdapter;
    /**
     * Passed to the adapter at construction and only changed on the UI thread.
     */
    private List<MyCommentModel.DataBean.CommentListBean> myCommentsList = new ArrayList<>();
    private boolean haveMore = true;
    /**
     * Zero-based page sent to the server; reset to 0 on refresh.
     */
    private int current_page = 0;
    /**
     * A reply of exactly 20 comments means another page may exist.
     */
    private int page_num = 20;
    /**
     * The page request still pending, or null. Only touched on the UI thread.
     */
    private Call loadCall;

    @Override
    protected int getContentId() {
        return R.layout.activity_my_comment;
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);

        tv_title.setText("我的评价");
        rv_my_comment = (RecyclerView) findViewById(R.id.rv_my_comment);
        srl_pull_frame = (SwipeRefreshLayout) findViewById(R.id.srl_pull_frame);
        rv_my_comment.setLayoutManager(new LinearLayoutManager(this));
        rv_my_comment.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        myCommentAdapter = new MyCommentAdapter(this, myCommentsList);
        rv_my_comment.setAdapter(myCommentAdapter);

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
                // Cancelling and clearing loadCall lets the guard in loadMyComments allow the new
                // request. The cancelled call then fails the identity checks in both callbacks.
                if (loadCall != null) {
                    loadCall.cancel();
                    loadCall = null;
                }
                myCommentsList.clear();
                haveMore = true;
                current_page = 0;
                loadMyComments();
                // The spinner is dismissed immediately, not when the reply arrives.
                if (srl_pull_frame.isRefreshing()) {
                    srl_pull_frame.setRefreshing(false);
                }
            }
        });

        rv_my_comment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        // No separate loading flag is needed here; a duplicate page request is
                        // blocked by the loadCall guard.
                        if (haveMore) {
                            loadMyComments();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        loadMyComments();
    }

    private void loadMyComments() {
        // Only one page request may be pending at a time.
        if (loadCall != null) {
            return;
        }
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("current_page", current_page);
        dataMap.put("page_num", page_num);

        loadCall = HttpRepository.getInstance().loadMyComments(dataMap);
        loadCall.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the slot only if no newer request has replaced this one.
                        if (call == loadCall) {
                            loadCall = null;
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // parsed stays null on a non-success HTTP code. The finally block closes the
                // response even if reading the body throws.
                MyCommentModel parsed = null;
                try {
                    if (response.code() == HttpConstants.HTTP_SUCCESS) {
                        parsed = GsonUtil.getInstance().gsonParse(response.body().string(), MyCommentModel.class);
                    }
                } finally {
                    response.close();
                }
                final MyCommentModel myCommentModel = parsed;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh replaced or cancelled this call, so its comments are
                        // discarded.
                        if (call != loadCall) {
                            return;
                        }
                        // Cleared before the result is checked, so later loads are allowed even if
                        // the model is null or ret_code is not "200".
                        loadCall = null;
                        if (myCommentModel != null) {
                            if ("200".equals(myCommentModel.getRet_code())) {
                                if (myCommentModel.getData() != null && myCommentModel.getData().getComment_list().size() > 0) {
                                    // The list and the adapter are both updated on the UI thread.
                                    myCommentsList.addAll(myCommentModel.getData().getComment_list());
                                    myCommentAdapter.setData(myCommentsList);
                                    // For example, 20 comments moves current_page from 0 to 1,
                                    // while 12 comments stops further loads.
                                    if (myCommentModel.getData().getComment_list().size() == page_num) {
                                        haveMore = true;
                                        current_page++;
                                    } else {
                                        haveMore = false;
                                    }
                                } else {
                                    // An empty comment list ends paging until the next refresh.
                                    haveMore = false;
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause for Umeng session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
