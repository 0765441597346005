/*
 * Shows a list of coin purchase records, one row per CoinRecordModel.DataBean. Each bind looks up
 * four text views in the row and fills them with the description, the formatted time, the coin
 * amount and the amount paid.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.CoinRecordModel;
import com.zalratec.xdkk.ydq.app.ui.base.BaseRecyclerAdapter;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;

import java.util.List;

public class CoinRecordBuyAdapter extends BaseRecyclerAdapter<CoinRecordModel.DataBean>{

    TextView tv_coin_desc;
    TextView tv_time;
    TextView tv_coin_num;
    TextView tv_pay_money;

    public CoinRecordBuyAdapter(Context context, List<CoinRecordModel.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        // Differs from the give list, which uses item_coin_record and binds only three views, with
        // no paid-money view.
        return R.layout.item_coin_record_buy;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        tv_coin_desc = holder.getView(R.id.tv_coin_desc);
        tv_time = holder.getView(R.id.tv_time);
        tv_coin_num = holder.getView(R.id.tv_coin_num);
        tv_pay_money = holder.getView(R.id.tv_pay_money);
        // Appending an empty string turns the value into text, so a numeric value is shown rather
        // than taken by setText as a string resource id.
        tv_coin_desc.setText(datas.get(position).getCoin_desc() + "");
        tv_time.setText(TimeUtils.getSDataFromLong(datas.get(position).getPresent_time()));
        // The coin amount is always shown as a gain, e.g. 100 becomes "+100书币" (book coins).
        tv_coin_num.setText("+" + datas.get(position).getCoin_num() + "书币");
        tv_pay_money.setText(datas.get(position).getPay_money() + "");
    }
}
