/*
 * A ListView adapter for TxtBookmark rows, where EasyAdapter's getView creates a BookmarkHolder
 * for each new row and reuses it for recycled rows.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import com.zalratec.xdkk.ydq.app.ui.adapter.view.BookmarkHolder;
import com.zalratec.xdkk.ydq.app.ui.base.adapter.EasyAdapter;
import com.zalratec.xdkk.ydq.app.ui.base.adapter.IViewHolder;
import com.zalratec.xdkk.ydq.app.widget.page.TxtBookmark;

/**
 * The reader drawer's bookmark list.
 */
public class BookmarkAdapter extends EasyAdapter<TxtBookmark> {

    @Override
    protected IViewHolder<TxtBookmark> onCreateViewHolder(int viewType) {
        return new BookmarkHolder();
    }
}
