/*
 * Shows profit history records as rows of item_coin_record, using the datas list and view holders
 * from BaseRecyclerAdapter. Each row shows a description, a formatted time and a money
 * description.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.ProfitHistroyModel;
import com.zalratec.xdkk.ydq.app.ui.base.BaseRecyclerAdapter;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;

import java.util.List;

public class ProfitHistoryAdapter extends BaseRecyclerAdapter<ProfitHistroyModel.DataBean> {
    /**
     * These fields are overwritten on every bind, so they hold only the views of the row bound
     * most recently.
     */
    private TextView tv_coin_desc;
    private TextView tv_time;
    private TextView tv_coin_num;

    public ProfitHistoryAdapter(Context context, List<ProfitHistroyModel.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coin_record;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        tv_coin_desc = (TextView) holder.getView(R.id.tv_coin_desc);
        tv_time = (TextView) holder.getView(R.id.tv_time);
        tv_coin_num = (TextView) holder.getView(R.id.tv_coin_num);
        tv_coin_desc.setText(datas.get(position).getProfit_type_des());
        // profit_time is turned into display text by TimeUtils.getSDataFromLong.
        tv_time.setText(TimeUtils.getSDataFromLong(datas.get(position).getProfit_time()));
        tv_coin_num.setText(datas.get(position).getProfit_money_des());
    }
}
