/*
 * Binds one bookmark into a list row: initView looks up the row layout's four text views once, and
 * onBind fills them from the bookmark's chapter name, description, read progress and add time.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter.view;

import android.text.TextUtils;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.base.adapter.ViewHolderImpl;
import com.zalratec.xdkk.ydq.app.util.StringUtils;
import com.zalratec.xdkk.ydq.app.widget.page.TxtBookmark;

import java.text.DecimalFormat;

public class BookmarkHolder extends ViewHolderImpl<TxtBookmark> {

    /**
     * The percent pattern multiplies by 100 and keeps up to two decimals, so a stored progress of
     * 0.4567 shows as 45.67%.
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("##.##%");

    private TextView mTvChapterName;
    private TextView mTvDes;
    private TextView mTvReadProgress;
    private TextView mTvTime;

    @Override
    public void initView() {
        mTvChapterName = (TextView) findById(R.id.tvChapterName);
        mTvDes = (TextView) findById(R.id.tvDes);
        mTvReadProgress = (TextView) findById(R.id.tvProgress);
        mTvTime = (TextView) findById(R.id.tvTime);
    }

    @Override
    public void onBind(TxtBookmark value, int pos) {
        mTvChapterName.setText(value.chapterName);
        mTvDes.setText(value.des);
        // An empty progress string leaves the progress view untouched, so parseFloat only sees
        // non-empty text.
        if (!TextUtils.isEmpty(value.readProgress)) {
            mTvReadProgress.setText(mDecimalFormat.format(Float.parseFloat(value.readProgress)));
        }
        mTvTime.setText(StringUtils.dateConvert(value.addTime));
    }


    @Override
    protected int getItemLayoutId() {
        return R.layout.item_read_bookmark;
    }
}
