/*
 * Binds one withdrawal record: its time, a label for the withdrawal method and the amount prefixed
 * with a plus sign.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.TotalIncomeRecordModel;
import com.zalratec.xdkk.ydq.app.ui.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class TotalIncomeRecordAdapter extends BaseRecyclerViewAdapter<TotalIncomeRecordModel> {
    public TotalIncomeRecordAdapter(Context context, List<TotalIncomeRecordModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(BaseViewHolderUtil holder, TotalIncomeRecordModel data, int position) {
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_mode = holder.getView(R.id.tv_mode);
        TextView tv_money = holder.getView(R.id.tv_money);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm ");
        // The stored time is in seconds; appending "000" makes milliseconds, so "12" becomes 12000
        // before formatting.
        String startTime = df.format(Long.valueOf(Long.parseLong(data.getTime() + "000"))) ;
        tv_time.setText(startTime);
        // Only codes "0" and "1" set a label; any other code leaves the view with whatever text it
        // last held.
        if(data.getWithdrawal_method().equals("0")){
            tv_mode .setText("提现方式：微信");
        }else if(data.getWithdrawal_method().equals("1")){
            tv_mode .setText("提现方式：支付宝");
        }
        tv_money .setText("+"+data.getCash_withdrawal());
    }
}
