/*
 * Shows saved search history entries, one search_content text per item_search_history row, using
 * BaseRecyclerAdapter's datas list and holders.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.dbbean.SearchHistoryBean;
import com.zalratec.xdkk.ydq.app.ui.base.BaseRecyclerAdapter;

import java.util.List;

public class SearchHistoryListAdapter extends BaseRecyclerAdapter<SearchHistoryBean> {

    TextView tv_search_content;
    RelativeLayout rl_history_item;

    public SearchHistoryListAdapter(Context context, List<SearchHistoryBean> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_history;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        // This local variable hides the field of the same name, so the field is never assigned
        // here.
        TextView tv_search_content = (TextView) holder.getView(R.id.tv_search_content);
        tv_search_content.setText(datas.get(position).getSearch_content());
    }

}
