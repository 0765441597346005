/*
 * Lists a novel's chapters by name on BaseRecyclerAdapter and shows a lock icon on chapters that
 * stay locked, decided from two flags fixed at construction and each chapter's own free flag.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.ChaptersListModel;
import com.zalratec.xdkk.ydq.app.ui.base.BaseRecyclerAdapter;

import java.util.List;

public class CatalogRecyclerAdapter extends BaseRecyclerAdapter<ChaptersListModel.DataBean.ChapterListBean> {

    /**
     * Both flags are set once by the constructor; a change in free or VIP status needs a new
     * adapter.
     */
    private int current_free;
    private int is_vip;

    public CatalogRecyclerAdapter(Context context, int current_free, int is_vip, List<ChaptersListModel.DataBean.ChapterListBean> datas) {
        super(context, datas);
        this.current_free = current_free;
        this.is_vip = is_vip;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_novel_info_catalog_list;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        TextView tv_catalogName = (TextView) holder.getView(R.id.tv_catalogName);
        ImageView iv_lock = (ImageView) holder.getView(R.id.iv_lock);

        tv_catalogName.setText(datas.get(position).getChapter_name());
        // Any one condition hides the lock: current_free 1, is_vip 1 or chapter_is_free 0. With
        // both flags 0 and chapter_is_free 1 the lock shows. The else branch sets it visible again
        // because a recycled row may have hidden it.
        if (current_free == 1 || is_vip == 1 || datas.get(position).getChapter_is_free() == 0) {
            iv_lock.setVisibility(View.GONE);
        } else {
            iv_lock.setVisibility(View.VISIBLE);
        }
    }
}
