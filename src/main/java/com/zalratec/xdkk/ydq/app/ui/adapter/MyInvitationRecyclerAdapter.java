/*
 * Lists the students bound to the user's invitation, showing each one's binding time, student name
 * and student id.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.MyInvitationModel;
import com.zalratec.xdkk.ydq.app.ui.base.BaseRecyclerAdapter;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;

import java.util.List;

public class MyInvitationRecyclerAdapter extends BaseRecyclerAdapter<MyInvitationModel.DataBean.StudentListBean>{

    private TextView tv_time;
    private TextView tv_studentName;
    private TextView tv_studentId;

    public MyInvitationRecyclerAdapter(Context context, List<MyInvitationModel.DataBean.StudentListBean> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_invitation;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position) {
        tv_time = holder.getView(R.id.tv_time);
        tv_studentName = holder.getView(R.id.tv_studentName);
        tv_studentId = holder.getView(R.id.tv_studentId);

        // The binding time goes through TimeUtils.getVIPDataFromLong, not the getSDataFromLong
        // formatter the coin lists use.
        tv_time.setText(TimeUtils.getVIPDataFromLong(datas.get(position).getBanding_time()));
        tv_studentName.setText(datas.get(position).getStudent_name());
        // String.valueOf turns the id into text, so a numeric id is shown rather than looked up by
        // setText as a string resource.
        tv_studentId.setText(String.valueOf(datas.get(position).getStudent_id()));
    }
}
