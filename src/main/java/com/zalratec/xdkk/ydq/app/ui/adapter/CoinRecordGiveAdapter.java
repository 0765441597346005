/*
 * Lists coin grant records from the same CoinRecordModel.DataBean type as the buy list, showing
 * the description, formatted time and coin amount in the item_coin_record row.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.CoinRecordModel;
import com.zalratec.xdkk.ydq.app.ui.base.BaseRecyclerAdapter;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;

import java.util.List;

public class CoinRecordGiveAdapter extends BaseRecyclerAdapter<CoinRecordModel.DataBean>{

    TextView tv_coin_desc;
    TextView tv_time;
    TextView tv_coin_num;

    public CoinRecordGiveAdapter(Context context, List<CoinRecordModel.DataBean> datas) {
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
        tv_coin_desc.setText(datas.get(position).getCoin_desc() + "");
        // The present time is turned into display text by TimeUtils.getSDataFromLong, the same
        // formatter the buy list uses.
        tv_time.setText(TimeUtils.getSDataFromLong(datas.get(position).getPresent_time()));
        // Uses the same "+" prefix and coin unit as the buy list, e.g. 50 shows as "+50书币".
        tv_coin_num.setText("+" + datas.get(position).getCoin_num() + "书币");
    }
}
