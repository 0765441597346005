/*
 * Shows each drawable in mList with a check mark on the row at mCheckedPos. Tapping a row moves
 * the check there and then passes the view and position to the listener, if one is set.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalratec.xdkk.ydq.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading backgrounds offered in the settings dialog; the one in use is checked.
 */
public class ReadBgAdapter extends RecyclerView.Adapter<ReadBgAdapter.Holder> {

    private final List<Drawable> mList = new ArrayList<>();
    /**
     * Starts at 0, so the first background is checked until setBgChecked or a tap changes it.
     */
    private int mCheckedPos = 0;
    private OnItemClickListener mListener;

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_bg, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.mIvBg.setImageDrawable(mList.get(position));
        holder.mIvChecked.setVisibility(position == mCheckedPos ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens, not when the row was bound, so a row that
            // has moved reports where it is now.
            int pos = holder.getAdapterPosition();
            // The check moves before the listener runs, so the listener sees the new selection;
            // for example, with row 0 checked, tapping row 2 hides the mark on row 0 and shows it
            // on row 2.
            setBgChecked(pos);
            if (mListener != null) {
                mListener.onItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void refreshItems(List<Drawable> list) {
        // The given drawables are copied into mList, so later changes to the caller's list do not
        // reach the adapter.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setBgChecked(int pos) {
        mCheckedPos = pos;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView mIvBg;
        final ImageView mIvChecked;

        Holder(View itemView) {
            super(itemView);
            mIvBg = itemView.findViewById(R.id.ivReadBg);
            mIvChecked = itemView.findViewById(R.id.ivReadBgChecked);
        }
    }
}
