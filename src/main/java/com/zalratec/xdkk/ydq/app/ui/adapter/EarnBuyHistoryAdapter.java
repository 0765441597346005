/*
 * Lists earnings purchase records. Each row fills the three text views of the item_coin_record
 * layout, which the coin give list also uses, with the record's pay type, pay time and profit.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.EarnBuyRecordModel;
import com.zalratec.xdkk.ydq.app.ui.base.BaseRecyclerAdapter;

import java.util.List;

public class EarnBuyHistoryAdapter extends BaseRecyclerAdapter<EarnBuyRecordModel.DataBean> {

    private TextView tv_coin_desc;
    private TextView tv_time;
    private TextView tv_coin_num;

    public EarnBuyHistoryAdapter(Context context, List<EarnBuyRecordModel.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coin_record;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        tv_coin_desc = holder.getView(R.id.tv_coin_desc);
        tv_time = holder.getView(R.id.tv_time);
        tv_coin_num = holder.getView(R.id.tv_coin_num);
        // The bean's values go to setText as they are, with no date formatting, prefix or unit
        // added, unlike the coin record lists.
        tv_coin_desc.setText(datas.get(position).getPay_type());
        tv_time.setText(datas.get(position).getPay_time());
        tv_coin_num.setText(datas.get(position).getPay_profit());
    }
}
