/*
 * Shows the user's own comments. Each row holds the commenter's avatar, name, star score, text,
 * time and like state, plus a card for the commented novel. Each bind looks up all views in the
 * row, loads the two images with Glide, and sets a click listener on the novel card that opens
 * NovelInfoActivity for that novel.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.MyCommentModel;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.ui.base.BaseRecyclerAdapter;
import com.zalratec.xdkk.ydq.app.util.GlideCircleTransform;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;

import java.util.List;

public class MyCommentAdapter extends BaseRecyclerAdapter<MyCommentModel.DataBean.CommentListBean>{

    /**
     * These views are held in fields and reassigned on every bind, so they refer only to the most
     * recently bound row.
     */
    private ImageView iv_userIcon;
    private TextView tv_userName;
    private ImageView iv_isVip;
    private RatingBar rb_score;
    private TextView tv_comment;
    private TextView tv_commentTime;
    private LinearLayout ll_praise;
    private ImageView iv_praise;
    private TextView tv_praiseNum;

    private RelativeLayout rl_novel;
    private ImageView iv_book_cover;
    private TextView tv_novelName;
    private TextView tv_authorName;

    public MyCommentAdapter(Context context, List<MyCommentModel.DataBean.CommentListBean> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_comment;
    }

    /**
     * The position is final so the click listener below can read it; each listener keeps the
     * position of the bind that created it.
     */
    @Override
    protected void bindData(BaseViewHolder holder, final int position) {
        iv_userIcon = holder.getView(R.id.iv_userIcon);
        tv_userName = holder.getView(R.id.tv_userName);
        iv_isVip = holder.getView(R.id.iv_isVip);
        rb_score = holder.getView(R.id.rb_score);
        tv_comment = holder.getView(R.id.tv_comment);
        tv_commentTime = holder.getView(R.id.tv_commentTime);
        ll_praise = holder.getView(R.id.ll_praise);
        iv_praise = holder.getView(R.id.iv_praise);
        tv_praiseNum = holder.getView(R.id.tv_praiseNum);

        rl_novel = holder.getView(R.id.rl_novel);
        iv_book_cover = holder.getView(R.id.iv_book_cover);
        tv_novelName = holder.getView(R.id.tv_novelName);
        tv_authorName = holder.getView(R.id.tv_authorName);

        // The avatar is cropped by GlideCircleTransform before it goes into iv_userIcon. The novel
        // cover below is loaded without a transform.
        Glide.with(context).load(datas.get(position).getUser_picture())
                .transform(new GlideCircleTransform(context))
                .into(iv_userIcon);
        tv_userName.setText(datas.get(position).getUser_name());
        rb_score.setRating(datas.get(position).getComment_score());
        tv_comment.setText(datas.get(position).getComment_content());

        tv_commentTime.setText(TimeUtils.getSDataFromLong(datas.get(position).getCreate_time()));
        tv_praiseNum.setText(String.valueOf(datas.get(position).getLike_num()));
        // An is_like of 0 shows the unliked icon. Any other value, not just 1, shows the liked
        // icon.
        if(datas.get(position).getIs_like() == 0){
            iv_praise.setImageResource(R.mipmap.comment_unlike);
        }else{
            iv_praise.setImageResource(R.mipmap.comment_like);
        }
        Glide.with(context).load(datas.get(position).getNovel_picture())
                .into(iv_book_cover);
        tv_novelName.setText(datas.get(position).getNovel_name());
        tv_authorName.setText(datas.get(position).getAuthor());

        rl_novel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The novel id is turned into a string by concatenation because
                // launchNovelInfoActivity takes it as text.
                NovelInfoActivity.launchNovelInfoActivity(context, "" + datas.get(position).getNovel_id());
            }
        });

    }
}
