/*
 * Shows a list of comments, each row with the author's avatar cropped round by Glide, name, star
 * score, text, formatted time and like count, and lets the user like a comment once. The caller
 * supplies the list through updateData and an OkHttp Callback at construction. Tapping the like
 * area of a row not yet liked updates that row's icon and count on screen, then likeComment marks
 * the model entry as liked, raises its count and posts the comment id through HttpRepository,
 * handing the reply to that Callback. Optional click and long-click listeners receive the row view
 * and its current layout position.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.AllCommentModel;
import com.zalratec.xdkk.ydq.app.util.GlideCircleTransform;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Callback;

public class AllCommentAdapter extends RecyclerView.Adapter<AllCommentAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied, and null until updateData runs.
     */
    private List<AllCommentModel.DataBean.CommentListBean> commentsList;

    /**
     * Receives the reply to every like request queued by likeComment; the adapter itself never
     * reads it.
     */
    private Callback likeCallBack;

    /**
     * Replaces the whole list and redraws every row; passing null leaves the view with zero rows.
     */
    public void updateData(List<AllCommentModel.DataBean.CommentListBean> commentsList) {
        this.commentsList = commentsList;
        notifyDataSetChanged();
    }

    public AllCommentAdapter(Context context, Callback likeCallBack) {
        this.context = context;
        this.likeCallBack = likeCallBack;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public AllCommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_novel_info_comment, parent, false);
        AllCommentAdapter.ViewHolder viewHolder = new AllCommentAdapter.ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ViewHolder viewHolder = holder;
        // Loads the avatar URL and crops it to a circle before it reaches the image view.
        Glide.with(context)
                .load(commentsList.get(position).getUser_picture())
                .transform(new GlideCircleTransform(context))
                .into(viewHolder.iv_userIcon);
        viewHolder.tv_userName.setText(commentsList.get(position).getUser_name());
        viewHolder.rb_score.setRating(commentsList.get(position).getComment_score());
        viewHolder.tv_comment.setText(commentsList.get(position).getComment_content());
        viewHolder.tv_commentTime.setText(TimeUtils.getSDataFromLong(commentsList.get(position).getCreate_time()));
        viewHolder.tv_praiseNum.setText(String.valueOf(commentsList.get(position).getLike_num()));
        // is_like 0 means not liked and any other value shows the liked icon. Both branches set
        // the image because a recycled row still holds the previous row's icon.
        if (commentsList.get(position).getIs_like() == 0) {
            viewHolder.iv_praise.setImageResource(R.mipmap.comment_unlike);
        } else {
            viewHolder.iv_praise.setImageResource(R.mipmap.comment_like);
        }
        final AllCommentAdapter.ViewHolder finalViewHolder = viewHolder;
        viewHolder.ll_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the entry is unliked; once likeComment sets is_like to 1,
                // further taps do nothing. The screen shows like_num + 1 before the model is
                // raised, so 7 shows as 8, and likeComment then stores 8, so a later rebind shows
                // the same number.
                if (commentsList.get(position).getIs_like() == 0) {
                    finalViewHolder.iv_praise.setImageResource(R.mipmap.comment_like);
                    finalViewHolder.tv_praiseNum.setText(String.valueOf(commentsList.get(position).getLike_num() + 1));
                    likeComment(position);
                }
            }
        });

        // 如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the position at tap time, so the listener gets the row's current place
                    // even if rows moved after binding.
                    int position = finalViewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(finalViewHolder.itemView, position);
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final int position = finalViewHolder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClick(finalViewHolder.itemView, position);
                    // Returning true consumes the long press, so no ordinary click fires after it.
                    return true;
                }
            });
        }
    }

    /**
     * Updates the model before sending so a rebind of this row shows the liked state while the
     * request is pending. enqueue runs the request off the calling thread and delivers the outcome
     * to likeCallBack.
     */
    private void likeComment(int position) {
        commentsList.get(position).setIs_like(1);
        commentsList.get(position).setLike_num(commentsList.get(position).getLike_num() + 1);
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("comment_id", commentsList.get(position).getComment_id());
        HttpRepository.getInstance().likeComment(postMap).enqueue(likeCallBack);
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is not called before updateData has
        // supplied a list.
        return commentsList != null ? commentsList.size() : 0;
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only has to set values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_userIcon;

        TextView tv_userName;

        ImageView iv_isVip;

        RatingBar rb_score;

        TextView tv_comment;

        TextView tv_commentTime;

        LinearLayout ll_praise;

        ImageView iv_praise;

        TextView tv_praiseNum;


        public ViewHolder(View itemView) {
            super(itemView);
            iv_userIcon = (ImageView) itemView.findViewById(R.id.iv_userIcon);
            tv_userName = (TextView) itemView.findViewById(R.id.tv_userName);
            iv_isVip = (ImageView) itemView.findViewById(R.id.iv_isVip);
            rb_score = (RatingBar) itemView.findViewById(R.id.rb_score);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            tv_commentTime = (TextView) itemView.findViewById(R.id.tv_commentTime);
            ll_praise = (LinearLayout) itemView.findViewById(R.id.ll_praise);
            iv_praise = (ImageView) itemView.findViewById(R.id.iv_praise);
            tv_praiseNum = (TextView) itemView.findViewById(R.id.tv_praiseNum);
        }
    }

    /**
     * item点击监听器
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * item长按监听器
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    private OnItemLongClickListener mOnItemLongClickListener;
}
