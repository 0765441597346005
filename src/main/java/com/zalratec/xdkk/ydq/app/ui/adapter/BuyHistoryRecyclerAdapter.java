/*
 * Binds one purchase record per row on the shared BaseRecyclerAdapter: cover, book name, author,
 * what was bought and the coins spent.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.BuyHistoryModel;
import com.zalratec.xdkk.ydq.app.ui.base.BaseRecyclerAdapter;

import java.util.List;

public class BuyHistoryRecyclerAdapter extends BaseRecyclerAdapter<BuyHistoryModel.DataBean.PayListBean> {

    /**
     * Fixed by the caller at construction; 1 means whole-book purchases, any other value chapter
     * purchases.
     */
    private int type;

    public BuyHistoryRecyclerAdapter(Context context, List<BuyHistoryModel.DataBean.PayListBean> datas, int type) {
        super(context, datas);
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_buy_history;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        ImageView iv_book_cover = (ImageView) holder.getView(R.id.iv_book_cover);
        TextView tv_book_name = (TextView) holder.getView(R.id.tv_book_name);
        TextView tv_author = (TextView) holder.getView(R.id.tv_author);
        TextView tv_buyInfo = (TextView) holder.getView(R.id.tv_buyInfo);
        TextView tv_consumeCoin = (TextView) holder.getView(R.id.tv_consumeCoin);

        tv_book_name.setText(datas.get(position).getNovel_name());
        // The placeholder image shows while loading and also stands in for a cover that fails to
        // load.
        Glide.with(context).load(datas.get(position).getNovel_img()).placeholder(R.mipmap.book_cover_placeholder).error(R.mipmap.book_cover_placeholder).into(iv_book_cover);
        tv_author.setText(datas.get(position).getAuthor_name());
        // Whole-book rows show a fixed label; others show the chapter count, so 12 gives
        // "已购买章数：12章".
        if (type == 1) {
            tv_buyInfo.setText("已购买全本");
        } else {
            tv_buyInfo.setText("已购买章数：" + datas.get(position).getChapter_num() + "章");
        }
        // Coins are shown with a leading minus sign, so give_coin 50 shows "-50书币".
        tv_consumeCoin.setText("-" + datas.get(position).getGive_coin() + "书币");

    }
}
