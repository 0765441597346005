/*
 * Binds one VIP purchase per row on BaseRecyclerAdapter, showing the plan's description and its
 * start and end times, both formatted by TimeUtils.getSDataFromLong.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.BuyVipHistoryModel;
import com.zalratec.xdkk.ydq.app.ui.base.BaseRecyclerAdapter;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;

import java.util.List;

public class BuyVipHistoryRecyclerAdapter extends BaseRecyclerAdapter<BuyVipHistoryModel.DataBean> {


    public BuyVipHistoryRecyclerAdapter(Context context, List<BuyVipHistoryModel.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_buy_vip_history;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        TextView tv_vipType = (TextView) holder.getView(R.id.tv_vipType);
        TextView tv_startTime = (TextView) holder.getView(R.id.tv_startTime);
        TextView tv_endTime = (TextView) holder.getView(R.id.tv_endTime);

        tv_vipType.setText(datas.get(position).getVip_desc());
        // Start and end go through the same formatter, so both times in a row read in the same
        // form.
        tv_startTime.setText(TimeUtils.getSDataFromLong(datas.get(position).getVip_begin()));
        tv_endTime.setText(TimeUtils.getSDataFromLong(datas.get(position).getVip_end()));
    }
}
