package com.zalratec.xdkk.ydq.app.adapter.bookcity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.BookListModel;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The free area's books; a tap opens the book's page.
 */
public class FreeChargeListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<BookListModel> mData = new ArrayList<>();

    public FreeChargeListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<BookListModel> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public BookListModel getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_default_book_list_item, parent, false);
        }
        final BookListModel book = mData.get(position);
        GlideHelperUtil.initBookConverImage(mContext, book.getNovel_litpic(), (ImageView) convertView.findViewById(R.id.iv_book_img));
        ((TextView) convertView.findViewById(R.id.tv_book_name)).setText(book.getNovel_name());
        ((TextView) convertView.findViewById(R.id.tv_author_name)).setText(book.getAuthor_name());
        ((TextView) convertView.findViewById(R.id.tv_book_desc)).setText(book.getNovel_desc());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NovelInfoActivity.launchNovelInfoActivity(mContext, book.getNovel_id());
            }
        });
        return convertView;
    }
}
