/*
 * Keeps its own list of the grid's items and answers count, item and id from it; subclasses supply
 * getView and reach the Context through getContext.
 */
package com.zalratec.xdkk.ydq.app.view.rackgridview;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架网格适配器的基类：持有条目（列数由网格决定），子类只需实现 getView
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<Object> mItems = new ArrayList<>();

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        // The references are copied into a new list, so later changes to the caller's list are not
        // seen; a null list throws.
        mItems.addAll(items);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a view's id follows its place in the list, not the item.
        return position;
    }
}
