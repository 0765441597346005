/*
 * Generic RecyclerView adapter with its own item list, an optional header view at position 0, and
 * a single placeholder row when the list is empty. getItemViewType picks the header, normal or
 * empty type, and onCreateViewHolder inflates the matching layout and attaches click listeners.
 * onBindViewHolder shifts positions past the header before calling the subclass's bindData.
 * BaseViewHolder caches child views by id.
 */
package com.zalratec.xdkk.ydq.app.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.xdkk.ydq.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView代替ListView后，Adapter和ItemClick的封装
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {
    protected List<T> datas;
    protected LayoutInflater inflater;
    public Context context;
    protected int layoutId;
    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;
    protected boolean clickFlag = true;
    //列表为空的情况
    public static final int DATA_NULL = -1;
    //头部itemview的类型
    public static final int TYPE_HEADER = 0;
    //正常itemview的类型
    public static final int TYPE_NORMAL = 1;
    //头部view
    protected View mHeaderView;

    public BaseRecyclerAdapter(Context context, List<T> datas) {
        this.context = context;
        // Items enter the internal list only through setData, which copies them in.
        this.datas = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 清空数据
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, so changes made through it trigger no change notification.
     */
    public List getData() {
        return datas;
    }

    public void setData(List<T> data) {
        // Null or empty input leaves the list cleared. Otherwise the elements are added to the
        // internal list, so later changes to the caller's list do not reach the adapter.
        datas.clear();
        if (data != null && data.size() != 0) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;

        // A header holder is built only when a header view is set, and it reuses that same view.
        // The DATA_NULL type gets the placeholder layout.
        if (mHeaderView != null && (viewType == TYPE_HEADER)) {
            holder = new BaseViewHolder(mHeaderView);
        } else if (viewType == TYPE_NORMAL) {
            holder = new BaseViewHolder(inflater.inflate(getLayoutId(), parent, false));
        } else {
            holder = new BaseViewHolder(inflater.inflate(R.layout.layout_data_null_item, parent, false));
        }
        // Listeners are attached only when a holder is created, so set them before the list is
        // first laid out. The position passed is the layout position, which with a header is one
        // past the data index.
        if (onItemClickListener != null) {
            final BaseViewHolder clickHolder = holder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = clickHolder.getLayoutPosition();
                    onItemClickListener.onItemClickListener(clickHolder.itemView, position);
                }
            });
        }
        if (onItemLongClickListener != null) {
            final BaseViewHolder longClickHolder = holder;
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = longClickHolder.getLayoutPosition();
                    onItemLongClickListener.onItemLongClickListener(longClickHolder.itemView, position);
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
        }
        return holder;
    }

    /**
     * 绑定界面
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The placeholder row and the header have nothing to bind. With a header, position 1 maps
        // to data index 0.
        if (datas == null || datas.size() == 0) return;
        if (getItemViewType(position) == TYPE_HEADER) return;
        bindData(holder, mHeaderView == null ? position : position - 1);
    }

    /**
     * 显示数据
     *
     * @param holder
     * @param position
     */
    protected abstract void bindData(BaseViewHolder holder, int position);

    public abstract int getLayoutId();

    @Override
    public int getItemCount() {
        // Empty data counts as 1 for the placeholder row, even when a header is set. For example,
        // 3 items count as 4 with a header and 3 without one.
        return datas != null && datas.size() > 0 ? datas.size() + (mHeaderView != null ? 1 : 0) : 1;
    }

    /**
     * @param headerView 设置头部View
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Notifies an insert at position 0, so the rows shift down by one.
        notifyItemInserted(0);
    }

    /**
     * 获取头部VIew
     */
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Empty data gives DATA_NULL at every position, so the header type appears only while
        // items exist.
        if (datas == null || datas.size() == 0) {
            viewType = DATA_NULL;
        } else {
            if (mHeaderView == null) {
                viewType = TYPE_NORMAL;
            } else {
                //第一个位置是header
                viewType = position == 0 ? TYPE_HEADER : TYPE_NORMAL;
            }
        }
        return viewType;
    }

    /**
     * ViewHolder
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        private SparseArray<View> views;

        public BaseViewHolder(View view) {
            super(view);
            views = new SparseArray<>();
        }

        public <T extends View> T getView(int viewId) {
            // Each id is looked up once and then served from the cache. The cast is unchecked, so
            // the caller's expected type must match the layout.
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }

        public View getRootView() {
            return itemView;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClickListener(View view, int position);
    }
}
