/*
 * Base for lists that keep their own copy of the items, may show one header row at the top, and
 * show a single placeholder row when there are no items. getItemViewType picks placeholder, header
 * or normal. onCreateViewHolder builds the matching view: the subclass layout, the caller's header
 * view or a shared empty-data layout. onBindViewHolder shifts positions past the header and calls
 * the subclass's bindData with the item and its index in the data. Click and long-click listener
 * fields are only stored here, for subclasses to wire up.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolderUtil> {

    public Context context;
    /**
     * View type for the placeholder row shown when the list is empty; the other two types mark the
     * header and the normal rows.
     */
    public static final int DATA_NULL = -1;  //数据为空布局
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private int layoutId;//布局ID
    private List<T> datas;//数据源
    private View mHeaderView;//头部布局
    private LayoutInflater inflater;
    private boolean clickFlag = true;


    /**
     * Starts from an empty list of its own; rows come from setData, which copies the given items
     * in.
     */
    public BaseRecyclerViewAdapter(Context mContext, List<T> mDatas, int mLayoutId) {
        this.context = mContext;
        this.datas = new ArrayList<>();
        this.layoutId = mLayoutId;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * 清空数据
     */
    public void clear() {
        // After this the list is empty, so the adapter falls back to its single placeholder row.
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取数据源
     */
    public List getData() {
        // Hands back the live internal list; changing it directly does not notify the
        // RecyclerView.
        return this.datas;
    }

    /**
     * 初始化数据显示设置数据
     */
    public void setData(List<T> data) {
        //清除原始数据
        datas.clear();
        //判断数据是否为空
        if (null != data && data.size() != 0) {
            // Copies the items, so later changes to the caller's list do not reach the adapter.
            datas.addAll(data);
        }
        //刷新适配器
        notifyDataSetChanged();
    }


    /**
     * 创建ViewHolder
     */
    @Override
    public BaseViewHolderUtil onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolderUtil baseViewHolderUtil = null;
        // A header type is honoured only while a header view is set; otherwise it falls through to
        // the placeholder layout, just like DATA_NULL.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // The caller's own header view instance is wrapped, not inflated.
            baseViewHolderUtil = new BaseViewHolderUtil(mHeaderView);
        } else if (viewType == TYPE_NORMAL) {
            baseViewHolderUtil = new BaseViewHolderUtil(inflater.inflate(layoutId, parent, false));
        } else {
            baseViewHolderUtil = new BaseViewHolderUtil(inflater.inflate(R.layout.layout_data_null_item, parent, false));
        }
        return baseViewHolderUtil;

    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(BaseViewHolderUtil holder, int position) {
        // Skips binding for the placeholder row and the header row, which have no item.
        if (null != datas && datas.size() != 0) {
            // With a header, adapter position 1 maps to item 0, so for five items positions 1 to 5
            // bind items 0 to 4 and position 0 binds nothing.
            int offset = mHeaderView != null ? 1 : 0;
            if (position >= offset) {
                bindData(holder, datas.get(position - offset), position - offset);
            }
        }

    }

    /**
     * 数据一定有一条（数据为空的item）
     */
    @Override
    public int getItemCount() {
        // Never returns 0: 0 items give 1 placeholder row, and 5 items give 5 rows, plus 1 for a header.
        return datas != null && datas.size() > 0 ? datas.size() + (mHeaderView != null ? 1 : 0) : 1;
    }

    public void setHeaderView(View headerView) {
        boolean hadHeader = mHeaderView != null;
        mHeaderView = headerView;
        // Reports an insert at 0 when a new header adds a row, so it appears without a full refresh.
        if (datas.size() > 0 && !hadHeader && headerView != null) {
            notifyItemInserted(0);
        } else {
            notifyDataSetChanged();
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list wins over everything, so even with a header set an empty list shows only
        // the placeholder. Otherwise position 0 is the header when one is set, because TYPE_HEADER
        // equals 0, and every other position is a normal row.
        int type = 0;
        if (datas == null || datas.size() == 0) {
            type = DATA_NULL;
        } else if (mHeaderView != null && position == TYPE_HEADER) {
            type = TYPE_HEADER;
        } else {
            type = TYPE_NORMAL;
        }
        return type;
    }

    /**
     * 条目点击监听
     */
    public interface OnItemClickListner {
        void onItemClickListner(View view, int position);
    }

    /**
     * 条目长按监听
     */
    public interface OnItemLongClickListner {
        void onItemLongClickListner(View view, int position);
    }

    /**
     * Set through the setters below; this class never calls them itself.
     */
    protected OnItemClickListner onItemClickListner;
    protected OnItemLongClickListner onItemLongClickListner;

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public void setOnItemLongClickListner(OnItemLongClickListner onItemLongClickListner) {
        this.onItemLongClickListner = onItemLongClickListner;
    }


    // 绑定数据
    protected abstract void bindData(BaseViewHolderUtil holder, T data, int position);

}
