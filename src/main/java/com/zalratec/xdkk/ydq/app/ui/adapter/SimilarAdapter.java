/*
 * Displays the list given to updateData, and shows nothing until that call. Each row loads its
 * cover with Glide, with a placeholder until the image arrives, and shows the novel's name. A tap
 * is reported only if a listener was set before the row was bound.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.BookInfoBean;

import java.util.List;

/**
 * Similar books on the detail page: cover and name in a horizontal row. A tap reports the position.
 */
public class SimilarAdapter extends RecyclerView.Adapter<SimilarAdapter.ViewHolder> {
    private List<BookInfoBean.DataBean.SimilarNovelsBean> similar_novels;
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public SimilarAdapter(Context context) {
        this.context = context;
    }

    public void updateData(List<BookInfoBean.DataBean.SimilarNovelsBean> similar_novels) {
        // This keeps the caller's list rather than a copy; null is allowed and makes getItemCount
        // return 0.
        this.similar_novels = similar_novels;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_novelCover;
        private TextView tv_novelName;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_novelCover = itemView.findViewById(R.id.iv_novelCover);
            tv_novelName = itemView.findViewById(R.id.tv_novelName);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_similar_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The placeholder stays in place until Glide finishes loading, and also remains if the
        // load fails.
        Glide.with(context).load(similar_novels.get(position).getNovel_img()).placeholder(R.mipmap.book_cover_placeholder).into(holder.iv_novelCover);
        holder.tv_novelName.setText(similar_novels.get(position).getNovel_name());
        // A listener set after a row is bound has no effect on that row until it is bound again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at tap time, so the position reported is the row's
                    // current one.
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return similar_novels != null ? similar_novels.size() : 0;
    }
}
