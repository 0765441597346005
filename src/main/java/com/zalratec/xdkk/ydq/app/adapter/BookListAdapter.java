package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.BookListModel;
import com.zalratec.xdkk.ydq.app.ui.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.util.List;

/**
 * A list of books (cover, name, author, description); a tap on a row goes to the item listener.
 */
public class BookListAdapter extends BaseRecyclerViewAdapter<BookListModel> {

    public BookListAdapter(Context context, List<BookListModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, BookListModel data, final int position) {
        GlideHelperUtil.initBookConverImage(context, data.getNovel_litpic(), (ImageView) holder.getView(R.id.iv_book_img));
        ((TextView) holder.getView(R.id.tv_book_name)).setText(data.getNovel_name());
        ((TextView) holder.getView(R.id.tv_author_name)).setText(data.getAuthor_name());
        ((TextView) holder.getView(R.id.tv_book_desc)).setText(data.getNovel_desc());
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });
    }
}
