package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.BeanTicketModel;
import com.zalratec.xdkk.ydq.app.ui.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The ticket records: what the beans were given for, when, and how many.
 */
public class BeanTicketRecordListAdapter extends BaseRecyclerViewAdapter<BeanTicketModel> {

    public BeanTicketRecordListAdapter(Context context, List<BeanTicketModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(BaseViewHolderUtil holder, BeanTicketModel data, int position) {
        TextView tv_ticket_desc = holder.getView(R.id.tv_ticket_desc);
        TextView tv_ticket_time = holder.getView(R.id.tv_ticket_time);
        TextView tv_ticket_num = holder.getView(R.id.tv_ticket_num);
        tv_ticket_desc.setText(data.getCoin_desc());
        // present_time is in seconds
        tv_ticket_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(data.getPresent_time() * 1000)));
        tv_ticket_num.setText("+" + data.getCoin_num());
    }
}
