/*
 * Lets the user rate a novel and write a comment, then posts both for the novel named by the
 * intent's novel_id extra. Empty input is rejected before any request. The loading dialog opens
 * before the request and is closed by either callback on the UI thread. A reply whose ret_code is
 * not "200", or a failed request, shows a toast and keeps the screen open for another try.
 */
package com.zalratec.xdkk.ydq.app.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.http.bean.CommentNovelPostBean;
import com.zalratec.xdkk.ydq.app.model.BaseHttpRequestModel;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.NoDoubleClickListener;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 功能：写评论（N005）。提交成功后以 isCommentSuccess 返回，详情页据此刷新。
 */
public class CommentNovelActivity extends BaseAutoActivity {
    private RelativeLayout rl_back;
    private TextView tv_title, tv_submit;
    private RatingBar rb_score;
    private EditText et_comment;

    @Override
    protected int getContentId() {
        return R.layout.activity_comment_novel;
    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("写评论");
        rb_score = (RatingBar) findViewById(R.id.rb_score);
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Trimming makes a whitespace-only comment count as empty, so it is rejected
                // without a request.
                String content = et_comment.getText().toString().trim();
                if ("".equals(content)) {
                    ToastUtils.show("请输入评论内容");
                    return;
                }
                commentNovel(content);
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void commentNovel(String content) {
        CommentNovelPostBean commentNovelPostBean = new CommentNovelPostBean();
        commentNovelPostBean.setNovel_id(getIntent().getStringExtra("novel_id"));
        commentNovelPostBean.setComment_content(content);
        // getRating is the float the bar shows at the moment of submission; a bar the user never
        // touched sends its starting rating.
        commentNovelPostBean.setComment_score(rb_score.getRating());
        commentNovelPostBean.setOs(2);
        showLoadingDialog();
        HttpRepository.getInstance().commentNovel(commentNovelPostBean).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingDialog();
                        ToastUtils.show("网络异常请检查网络后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This stays null when the HTTP code is not success or parsing gives nothing, and
                // the UI step treats that as failure; the final copy lets the Runnable capture it.
                BaseHttpRequestModel baseHttpRequestModel = null;
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    baseHttpRequestModel = GsonUtil.getInstance().gsonParse(response.body().string(), BaseHttpRequestModel.class);
                } else {
                    // Only a non-success response is closed here; on success, string() has already
                    // read and closed the body.
                    response.close();
                }
                final BaseHttpRequestModel result = baseHttpRequestModel;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingDialog();
                        // On failure the screen and its input stay, so the user can submit again.
                        if (result != null && "200".equals(result.getRet_code())) {
                            ToastUtils.show("评论成功");
                            Intent intent = new Intent();
                            intent.putExtra("isCommentSuccess", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtils.show("评论失败");
                        }
                    }
                });
            }
        });
    }
}
