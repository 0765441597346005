/*
 * Shows withdrawal history records in the same item_coin_record row layout used for profits,
 * through BaseRecyclerAdapter. Each row shows the status, a formatted time and the amount.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.WithdrawHistoryModel;
import com.zalratec.xdkk.ydq.app.ui.base.BaseRecyclerAdapter;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;

import java.util.List;

public class WithdrawHistoryAdapter extends BaseRecyclerAdapter<WithdrawHistoryModel.DataBean> {
    /**
     * These fields are reassigned on every bind, so they refer only to the row bound most
     * recently.
     */
    private TextView tv_coin_desc;
    private TextView tv_time;
    private TextView tv_coin_num;

    public WithdrawHistoryAdapter(Context context, List<WithdrawHistoryModel.DataBean> datas) {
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
        // The status value is shown as is, turned into text by concatenation rather than mapped to
        // a label.
        tv_coin_desc.setText(""+datas.get(position).getWd_status());
        tv_time.setText(TimeUtils.getSDataFromLong(datas.get(position).getWd_time()));
        // The amount is shown without scaling or currency formatting, and concatenation keeps
        // setText from reading a number as a resource id.
        tv_coin_num.setText(""+datas.get(position).getWd_money());
    }
}
