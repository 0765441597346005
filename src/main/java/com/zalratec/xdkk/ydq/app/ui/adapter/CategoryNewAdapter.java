/*
 * Rows reuse inflated views through EasyAdapter and redraw their highlight and lock from two
 * adapter fields on each bind. setChapter and setBookFree change those fields and refresh every
 * row.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.base.adapter.EasyAdapter;
import com.zalratec.xdkk.ydq.app.ui.base.adapter.IViewHolder;
import com.zalratec.xdkk.ydq.app.ui.base.adapter.ViewHolderImpl;
import com.zalratec.xdkk.ydq.app.widget.page.TxtChapter;

/**
 * The reader drawer's catalog: the chapter being read is highlighted, and a chapter that must be
 * bought shows a lock unless the whole book is free.
 */
public class CategoryNewAdapter extends EasyAdapter<TxtChapter> {

    /**
     * Starts at 0, so the first chapter is highlighted until setChapter is called.
     */
    private int mSelectedChapter = 0;
    private boolean isBookFree = false;

    @Override
    protected IViewHolder<TxtChapter> onCreateViewHolder(int viewType) {
        return new ViewHolderImpl<TxtChapter>() {
            private TextView mTvChapter;
            private ImageView mIvLock;

            @Override
            protected int getItemLayoutId() {
                return R.layout.item_read_category;
            }

            @Override
            public void initView() {
                mTvChapter = (TextView) findById(R.id.tvChapterName);
                mIvLock = (ImageView) findById(R.id.ivLock);
            }

            @Override
            public void onBind(TxtChapter value, int pos) {
                mTvChapter.setText(value.getTitle());
                mTvChapter.setSelected(pos == mSelectedChapter);
                // The lock is hidden if either flag is true; for example, a paid chapter in a free
                // book shows no lock.
                mIvLock.setVisibility(value.is_free || isBookFree ? View.GONE : View.VISIBLE);
            }
        };
    }

    /**
     * notifyDataSetChanged rebinds every visible row, which clears the old highlight and sets the
     * new one.
     */
    public void setChapter(int pos) {
        mSelectedChapter = pos;
        notifyDataSetChanged();
    }

    public void setBookFree(boolean bookFree) {
        isBookFree = bookFree;
        notifyDataSetChanged();
    }
}
