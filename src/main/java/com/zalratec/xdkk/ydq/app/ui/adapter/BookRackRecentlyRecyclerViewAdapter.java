/*
 * Lists recently read books from ReadRecordBean entries, showing the cover, name, author, a read
 * time formatted by TimeUtils and the read progress. The list comes in through updateData and is
 * redrawn whole. Optional click and long-click listeners receive the row view and its position at
 * the moment of the tap.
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
import com.zalratec.xdkk.ydq.app.model.dbbean.ReadRecordBean;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;

import java.util.List;

public class BookRackRecentlyRecyclerViewAdapter extends RecyclerView.Adapter<BookRackRecentlyRecyclerViewAdapter.ViewHolder> {

    private Context context;
    /**
     * Null until updateData runs, which getItemCount treats as zero rows.
     */
    private List<ReadRecordBean> readRecordBeans;

    public BookRackRecentlyRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself and redraws every row; null empties the view.
     */
    public void updateData(List<ReadRecordBean> readRecordBeans) {
        this.readRecordBeans = readRecordBeans;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recently_read, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ViewHolder viewHolder = holder;
        viewHolder.tv_book_name.setText(readRecordBeans.get(position).getNovel_name());
        Glide.with(context).load(readRecordBeans.get(position).getNovel_img()).into(viewHolder.iv_book_cover);
        // Prefixes the read time with a reading-time label.
        viewHolder.tv_read_time.setText("阅读时间：" + TimeUtils.getStandardDateSeven(readRecordBeans.get(position).getRead_time()));
        viewHolder.tv_author.setText(readRecordBeans.get(position).getAuthor_name());
        // Null, empty, "0" and "0%" all show as "1%", so the progress text never reads zero; any
        // other value, such as "42%", is shown unchanged.
        if (readRecordBeans.get(position).getRead_progress() == null ||
                "".equals(readRecordBeans.get(position).getRead_progress()) ||
                "0".equals(readRecordBeans.get(position).getRead_progress()) ||
                "0%".equals(readRecordBeans.get(position).getRead_progress())) {
            viewHolder.tv_read_record.setText("1%");
        } else {
            viewHolder.tv_read_record.setText(readRecordBeans.get(position).getRead_progress());
        }


        // 如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            // Listeners attach only at binding, so a listener set later reaches a row only when
            // that row is bound again.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Position is read at tap time rather than taken from binding, so it stays
                    // right after rows move.
                    int position = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final int position = viewHolder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClick(viewHolder.itemView, position);
                    // Consumes the long press so no click follows it.
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding never runs before updateData.
        return readRecordBeans != null ? readRecordBeans.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_book_cover;

        TextView tv_book_name;

        TextView tv_read_time;

        TextView tv_author;

        TextView tv_read_record;
        public ViewHolder(View itemView) {
            super(itemView);
            iv_book_cover = (ImageView) itemView.findViewById(R.id.iv_book_cover);
            tv_book_name = (TextView) itemView.findViewById(R.id.tv_book_name);
            tv_read_time = (TextView) itemView.findViewById(R.id.tv_read_time);
            tv_author = (TextView) itemView.findViewById(R.id.tv_author);
            tv_read_record = (TextView) itemView.findViewById(R.id.tv_read_record);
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
