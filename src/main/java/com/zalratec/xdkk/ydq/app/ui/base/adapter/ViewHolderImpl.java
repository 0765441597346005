package com.zalratec.xdkk.ydq.app.ui.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * IViewHolder that inflates getItemLayoutId() and finds its views by id; a tap does nothing
 * unless a subclass overrides onClick.
 */
public abstract class ViewHolderImpl<T> implements IViewHolder<T> {

    private View view;

    protected abstract int getItemLayoutId();

    @Override
    public View createItemView(ViewGroup parent) {
        view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        return view;
    }

    protected View findById(int id) {
        return view.findViewById(id);
    }

    @Override
    public void onClick() {
    }
}
