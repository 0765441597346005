/*
 * getView recycles rows. A new row gets a holder from onCreateViewHolder, which inflates the view,
 * is stored as its tag and finds its subviews in initView. A recycled row takes its holder back
 * from the tag. Either way the holder then binds the item. Each mutator changes mList and then
 * calls notifyDataSetChanged.
 */
package com.zalratec.xdkk.ydq.app.ui.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over its own list of items, each row made and bound by an IViewHolder.
 */
public abstract class EasyAdapter<T> extends BaseAdapter {

    private final List<T> mList = new ArrayList<>();

    protected abstract IViewHolder<T> onCreateViewHolder(int viewType);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id follows the slot and not the item when items
        // move.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        IViewHolder<T> holder;
        if (convertView == null) {
            holder = onCreateViewHolder(getItemViewType(position));
            convertView = holder.createItemView(parent);
            // The holder is stored in the tag before initView, so a recycled row always carries a
            // holder that has already found its views.
            convertView.setTag(holder);
            holder.initView();
        } else {
            holder = (IViewHolder<T>) convertView.getTag();
        }
        holder.onBind(getItem(position), position);
        return convertView;
    }

    /**
     * Shows a copy of the given items.
     */
    public void refreshItems(List<T> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void addItem(int index, T item) {
        mList.add(index, item);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // This removes only the first item that equals the given one; when no item matches,
        // nothing is removed, but notifyDataSetChanged still runs.
        mList.remove(item);
        notifyDataSetChanged();
    }

    /**
     * This returns the live list, so any change made through it skips notifyDataSetChanged.
     */
    public List<T> getItems() {
        return mList;
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }
}
