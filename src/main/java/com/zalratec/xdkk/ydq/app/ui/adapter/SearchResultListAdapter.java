/*
 * Lists book search results as item_default_book_list rows on top of BaseRecyclerAdapter. It also
 * replaces holder creation so that viewType chooses between the header view, a result row and a
 * no-results layout. bindData fills a row with the book's name, description, author, word count,
 * optional label and cover image. Click and long-click listeners are attached when each holder is
 * created.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.SearchResultModel;
import com.zalratec.xdkk.ydq.app.ui.base.BaseRecyclerAdapter;

import java.util.List;

public class SearchResultListAdapter extends BaseRecyclerAdapter<SearchResultModel.DataBean> {

    public SearchResultListAdapter(Context context, List<SearchResultModel.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_default_book_list;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        TextView tv_book_name = (TextView) holder.getView(R.id.tv_book_name);
        TextView tv_book_describe = (TextView) holder.getView(R.id.tv_book_describe);
        TextView tv_author_name = (TextView) holder.getView(R.id.tv_author_name);
        TextView tv_book_text_size = (TextView) holder.getView(R.id.tv_book_text_size);
        TextView tv_book_type = (TextView) holder.getView(R.id.tv_book_type);
        ImageView img_book_image = (ImageView) holder.getView(R.id.img_book_image);
        // A null or empty label hides the label view. It must be made visible again in the other
        // branch because holders are recycled, and a reused row may have been hidden before.
        if (TextUtils.isEmpty(datas.get(position).getNovel_label())) {
            tv_book_type.setVisibility(View.GONE);
        } else {
            tv_book_type.setVisibility(View.VISIBLE);
            tv_book_type.setText(datas.get(position).getNovel_label());
        }
        tv_book_name.setText(datas.get(position).getNovel_name());
        tv_book_describe.setText(datas.get(position).getNovel_desc());
        tv_author_name.setText(datas.get(position).getAuthor_name());
        // The word count is shown in units of ten thousand with two decimals; 123456 words becomes
        // "12.35万字".
        tv_book_text_size.setText(String.format("%.2f万字",datas.get(position).getNovel_words() / 10000.0));
        // Glide loads the cover asynchronously into the row's image view.
        Glide.with(context).load(datas.get(position).getNovel_img()).into(img_book_image);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // viewType 0 uses the header only when mHeaderView is set; with no header, 0 falls through
        // to the no-results layout, as does any type other than 1.
        if (mHeaderView != null && viewType == 0) {
            holder = new BaseViewHolder(mHeaderView);
        }else if(viewType==1){
            holder = new BaseViewHolder(inflater.inflate(getLayoutId(), parent, false));
        }else{
            holder = new BaseViewHolder(inflater.inflate(R.layout.layout_data_null_search, parent, false));
        }
        // Listeners are attached only to holders created after they are set; the position is read
        // at click time from getLayoutPosition.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    onItemClickListener.onItemClickListener(holder.itemView, position);
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    onItemLongClickListener.onItemLongClickListener(holder.itemView, position);
                    // Returning true consumes the long press, so no ordinary click fires after it.
                    return true;
                }
            });
        }
        return holder;
    }
}
