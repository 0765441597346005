/*
 * Shows every comment on the novel named by the intent's novel_id extra, loading page_num comments
 * per request and appending each page to commentsList. initData loads page 0, and the scroll
 * listener loads the next page only when the list rests at its end, haveMore is true and isLoading
 * is false. The OkHttp callbacks run off the main thread, so all field and view updates are posted
 * with runOnUiThread. The adapter sends like requests itself and reports back through the callback
 * given at construction.
 */
package com.zalratec.xdkk.ydq.app.ui.activity;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.AllCommentModel;
import com.zalratec.xdkk.ydq.app.model.BaseHttpRequestModel;
import com.zalratec.xdkk.ydq.app.ui.adapter.AllCommentAdapter;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;
import com.zalratec.xdkk.ydq.app.view.SimpleDividerDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 功能：全部评论（N004，点赞 N008）
 */
public class CommentListActivity extends BaseAutoActivity {
    private RelativeLayout rl_back;
    private TextView tv_title, tv_commentNull;
    private RecyclerView rv_comment;
    private AllCommentAdapter allCommentAdapter;
    /**
     * Every page is appended here and the whole list is handed to the adapter after each response;
     * nothing is removed.
     */
    private List<AllCommentModel.DataBean.CommentListBean> commentsList = new ArrayList<>();
    private String novel_id;
    private boolean haveMore = true;
    /**
     * Page index sent with the next request: it starts at 0 and goes up by one only after a full
     * page, so a failed request asks for the same page again.
     */
    private int current_page = 0;
    private int page_num = 20;
    /**
     * True while a request is in flight; with haveMore it keeps the scroll listener from sending a
     * second request for the same page.
     */
    private boolean isLoading = false;

    @Override
    protected int getContentId() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void initView() {
        novel_id = getIntent().getStringExtra("novel_id");
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("全部评论");
        tv_commentNull = (TextView) findViewById(R.id.tv_commentNull);
        rv_comment = (RecyclerView) findViewById(R.id.rv_comment);
        rv_comment.setLayoutManager(new LinearLayoutManager(this));
        rv_comment.addItemDecoration(new SimpleDividerDecoration(this));
        // This callback runs off the main thread, hence the runOnUiThread before the toast.
        allCommentAdapter = new AllCommentAdapter(this, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    BaseHttpRequestModel baseHttpRequestModel = GsonUtil.getInstance().gsonParse(response.body().string(), BaseHttpRequestModel.class);
                    // HTTP success alone is not enough: the body's ret_code must also be "200".
                    if (baseHttpRequestModel != null && "200".equals(baseHttpRequestModel.getRet_code())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("点赞成功");
                            }
                        });
                    }
                } else {
                    // A success body is consumed and closed by string(); other responses are
                    // closed here.
                    response.close();
                }
            }
        });
        rv_comment.setAdapter(allCommentAdapter);
    }

    @Override
    protected void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rv_comment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Direction 1 is downward, so canScrollVertically returning false means the list
                // rests at its end; for example, after the first 20 rows a fling to the bottom
                // requests page 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1) && haveMore && !isLoading) {
                    loadComments();
                }
            }
        });
    }

    @Override
    protected void initData() {
        loadComments();
    }

    private void loadComments() {
        isLoading = true;
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("novel_id", novel_id);
        dataMap.put("current_page", current_page);
        dataMap.put("page_num", page_num);
        HttpRepository.getInstance().commentList(dataMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        ToastUtils.show("网络异常请检查网络后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    final AllCommentModel allCommentModel = GsonUtil.getInstance().gsonParse(response.body().string(), AllCommentModel.class);
                    if (allCommentModel != null && "200".equals(allCommentModel.getRet_code()) && allCommentModel.getData() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<AllCommentModel.DataBean.CommentListBean> page = allCommentModel.getData().getComment_list();
                                // A full page means another page may follow.
                                haveMore = page != null && page.size() == page_num;
                                // With page_num 20, a page of 20 moves current_page from 0 to 1; a
                                // page of 7, or a null list, leaves it as it is and sets haveMore
                                // false, which stops further loads.
                                if (haveMore) {
                                    current_page++;
                                }
                                if (page != null) {
                                    commentsList.addAll(page);
                                }
                                allCommentAdapter.updateData(commentsList);
                                // The empty notice shows only while no page has added any comment.
                                tv_commentNull.setVisibility(commentsList.isEmpty() ? View.VISIBLE : View.GONE);
                            }
                        });
                    }
                }
                } finally {
                    // This runs for every response, including non-success codes and missing data.
                    // The isLoading reset is posted after the data runnable, so the UI thread
                    // applies the page before another load can start.
                    response.body().close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isLoading = false;
                        }
                    });
                }
            }
        });
    }
}
