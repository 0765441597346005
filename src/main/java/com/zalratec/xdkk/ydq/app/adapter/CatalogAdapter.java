package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.CatalogActivity;
import com.zalratec.xdkk.ydq.app.model.CatalogModel;
import com.zalratec.xdkk.ydq.app.ui.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.util.List;

/**
 * 目录列表：章节名，收费章节显示收费标记（全书限免时都不显示）
 */
public class CatalogAdapter extends BaseRecyclerViewAdapter<CatalogModel> {

    public CatalogAdapter(Context context, List<CatalogModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(final BaseViewHolderUtil holder, CatalogModel data, final int position) {
        ImageView iv_book_money = holder.getView(R.id.iv_book_money);
        TextView tv_chapter = holder.getView(R.id.tv_chapter);
        if (CatalogActivity.free_type == 1 || "0".equals(data.getIsfree())) {
            iv_book_money.setVisibility(View.GONE);
        } else {
            iv_book_money.setVisibility(View.VISIBLE);
        }
        tv_chapter.setText(data.getChapter_name());
        holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position);
                }
            }
        });
    }
}
