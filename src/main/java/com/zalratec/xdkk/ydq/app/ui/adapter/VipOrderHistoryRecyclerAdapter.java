/*
 * Shows past VIP purchases as item_vip_order_history rows through BaseRecyclerAdapter. Each row
 * shows the plan description, the price, the purchase time, the start and end times and the order
 * id.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.BuyVipHistoryModel;
import com.zalratec.xdkk.ydq.app.ui.base.BaseRecyclerAdapter;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;

import java.util.List;

public class VipOrderHistoryRecyclerAdapter extends BaseRecyclerAdapter<BuyVipHistoryModel.DataBean> {

    public VipOrderHistoryRecyclerAdapter(Context context, List<BuyVipHistoryModel.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_vip_order_history;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        TextView tv_vipDes = (TextView) holder.getView(R.id.tv_vipDes);
        TextView tv_vipMoney = (TextView) holder.getView(R.id.tv_vipMoney);
        TextView tv_buyTime = (TextView) holder.getView(R.id.tv_buyTime);
        TextView tv_startTime = (TextView) holder.getView(R.id.tv_startTime);
        TextView tv_endTime = (TextView) holder.getView(R.id.tv_endTime);
        TextView tv_orderId = (TextView) holder.getView(R.id.tv_orderId);
        tv_vipDes.setText(datas.get(position).getVip_desc());
        // The amount is divided by 100 and shown with two decimals; 1990 becomes "￥19.90元".
        tv_vipMoney.setText(String.format("￥%.2f元",Double.valueOf(datas.get(position).getVip_money())/100));
        // The purchase, start and end times all go through TimeUtils.getSDataFromLong.
        tv_buyTime.setText(TimeUtils.getSDataFromLong(datas.get(position).getVip_bye_time()));
        tv_startTime.setText(TimeUtils.getSDataFromLong(datas.get(position).getVip_begin()));
        tv_endTime.setText(TimeUtils.getSDataFromLong(datas.get(position).getVip_end()));
        // String concatenation turns the id into text whatever its type, so setText never takes a
        // bare int as a resource id.
        tv_orderId.setText(""+datas.get(position).getOrder_id());
    }
}
