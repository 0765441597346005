/*
 * Shows a book's user comments in a RecyclerView and lets the user like a comment once. updateData
 * swaps in the list and redraws, and onBindViewHolder fills each row from its comment bean.
 * Tapping the praise area changes the row's icon and count at once, then likeComment marks the
 * bean as liked and sends its comment_id through HttpRepository. The server's reply goes to the
 * Callback given to the constructor. Item click and long-click listeners are optional and are
 * attached only when a row is bound, so they must be set before rows bind.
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.BookInfoBean;
import com.zalratec.xdkk.ydq.app.util.GlideCircleTransform;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Callback;

public class NovelInfoCommentAdapter extends RecyclerView.Adapter<NovelInfoCommentAdapter.ViewHolder> {
    /**
     * Stays null until updateData is called, and getItemCount reports 0 rows until then.
     */
    private List<BookInfoBean.DataBean.NovelCommentsBean> novel_comments;
    private Context context;
    /**
     * Passed straight to enqueue in likeComment, so the caller that builds the adapter handles the
     * like request's success or failure.
     */
    private Callback likeCallBack;

    public NovelInfoCommentAdapter(Context context, Callback likeCallBack) {
        this.context = context;
        this.likeCallBack = likeCallBack;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show up on the next
     * rebind; notifyDataSetChanged rebinds every visible row.
     */
    public void updateData(List<BookInfoBean.DataBean.NovelCommentsBean> novel_comments) {
        this.novel_comments = novel_comments;
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's child views once, when the row is inflated, so binding does not search
     * the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_userIcon;
        private TextView tv_userName;
        private ImageView iv_isVip;
        private RatingBar rb_score;
        private TextView tv_comment;
        private TextView tv_commentTime;
        private LinearLayout ll_praise;
        private ImageView iv_praise;
        private TextView tv_praiseNum;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_userIcon = itemView.findViewById(R.id.iv_userIcon);
            tv_userName = itemView.findViewById(R.id.tv_userName);
            iv_isVip = itemView.findViewById(R.id.iv_isVip);
            rb_score = itemView.findViewById(R.id.rb_score);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            tv_commentTime = itemView.findViewById(R.id.tv_commentTime);
            ll_praise = itemView.findViewById(R.id.ll_praise);
            iv_praise = itemView.findViewById(R.id.iv_praise);
            tv_praiseNum = itemView.findViewById(R.id.tv_praiseNum);
        }
    }


    /**
     * 自定义点击事件回调 并且申明接口
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * onBindViewHolder reads this listener, so rows bound before it is set get no click handler
     * until they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private OnItemLongClickListener mOnItemLongClickListener;

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    @Override
    public NovelInfoCommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_novel_info_comment, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final NovelInfoCommentAdapter.ViewHolder holder, final int position) {
        // The avatar is loaded asynchronously from the comment's picture URL and passed through
        // GlideCircleTransform before it is drawn.
        Glide.with(context).load(novel_comments.get(position).getUser_picture()).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(holder.iv_userIcon);
        holder.tv_userName.setText(novel_comments.get(position).getUser_name());
        holder.rb_score.setRating(novel_comments.get(position).getComment_score());
        holder.tv_comment.setText(novel_comments.get(position).getComment_content());
        // create_time is turned into display text by TimeUtils.getSDataFromLong.
        holder.tv_commentTime.setText(TimeUtils.getSDataFromLong(novel_comments.get(position).getCreate_time()));
        holder.tv_praiseNum.setText(String.valueOf(novel_comments.get(position).getLike_num()));
        // An is_like of 0 means not yet liked; any other value shows the liked icon.
        if (novel_comments.get(position).getIs_like() == 0) {
            holder.iv_praise.setImageResource(R.mipmap.comment_unlike);
        } else {
            holder.iv_praise.setImageResource(R.mipmap.comment_like);
        }
        // The click does anything only while is_like is 0, and likeComment sets it to 1, so each
        // comment can be liked once. For example, with like_num 5 the text becomes 6 before
        // likeComment runs; likeComment then stores 6 in the bean, so a later rebind also shows 6,
        // not 7.
        holder.ll_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (novel_comments.get(position).getIs_like() == 0) {
                    holder.iv_praise.setImageResource(R.mipmap.comment_like);
                    holder.tv_praiseNum.setText(String.valueOf(novel_comments.get(position).getLike_num() + 1));
                    likeComment(position);
                }
            }
        });

        //如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            // The position is read from the holder when the click happens, not from the bind-time
            // value, so it matches the row's place in the layout at that moment.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClick(holder.itemView, position);
                    // Returning true consumes the long press, so no ordinary click fires after it.
                    return true;
                }
            });
        }
    }

    /**
     * The bean is updated before the request is sent and is not rolled back here. If the request
     * fails, the row still shows the like until fresh data comes in through updateData.
     */
    private void likeComment(int position) {
        novel_comments.get(position).setIs_like(1);
        novel_comments.get(position).setLike_num(novel_comments.get(position).getLike_num() + 1);
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("comment_id", novel_comments.get(position).getComment_id());
        HttpRepository.getInstance().likeComment(postMap).enqueue(likeCallBack);
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list has been set, so the RecyclerView binds nothing and never reads
        // the null list.
        return novel_comments != null ? novel_comments.size() : 0;
    }
}
