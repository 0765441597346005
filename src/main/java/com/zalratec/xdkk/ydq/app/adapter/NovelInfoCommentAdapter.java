/*
 * Binds one comment row from a NovelInfoModel: avatar, user name, comment text, star rating, like
 * count, posting time and a score label. A badge is drawn to the right of the name when
 * getIscount() is true. Tapping the like icon reports the row's root view and position to the
 * shared item listener, switches the icon to the liked image and raises the shown count by one.
 * The icon and count change only while a listener is set.
 */
package com.zalratec.xdkk.ydq.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.util.BaseViewHolderUtil;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NovelInfoCommentAdapter extends BaseRecyclerViewAdapter<NovelInfoModel> {
    private  boolean isVip = false ;
    public NovelInfoCommentAdapter(Context context, List<NovelInfoModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    @Override
    protected void bindData(final BaseViewHolderUtil holder, final NovelInfoModel data, final int position) {
        final ImageView iv_pic = holder.getView(R.id.iv_pic);
        final TextView tv_name = holder.getView(R.id.tv_name);
        final TextView tv_content = holder.getView(R.id.tv_content);
        final RatingBar rb_score = holder.getView(R.id.rb_score);
        final  TextView tv_beautiful  = holder.getView(R.id.tv_beautiful);
        final TextView tv_add_date = holder.getView(R.id.tv_add_date);
        final TextView tv_score = holder.getView(R.id.tv_score);
        final ImageView iv_beautiful = holder.getView(R.id.iv_beautiful);
        final LinearLayout ll_beautiful = holder.getView(R.id.ll_beautiful);
        // An isfabulous value of "0" means the user has not liked this comment yet, so the plain
        // icon is shown; any other value shows the liked icon.
        if(data.getIsfabulous().equals("0")){
            iv_beautiful .setImageResource(R.mipmap.ic_beautiful);
        }else{
            iv_beautiful .setImageResource(R.mipmap.ic_beautiful_yes);
        }
        GlideHelperUtil.initUserHeadImage(context, data.getUser_litpic(), iv_pic);
        tv_name.setText(data.getUser_name());
        tv_content.setText(data.getEvaluate_desc());
        // The score arrives as a string, so "4.5" gives four and a half stars; text that is not a
        // number throws here.
        rb_score.setRating(Float.valueOf(data.getScore()));
        tv_beautiful .setText(data.getNumber_points());
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        // Appending "000" to the time string turns seconds into milliseconds, so "12" becomes
        // 12000 ms before formatting.
        String  str = sdf.format(new Date(Long.parseLong(data.getEvaluate_time()+"000")));
        tv_add_date.setText(str);
        // The score text is reused with the "分" suffix, so "4.5" shows as "4.5分".
        tv_score.setText(data.getScore()+"分");
        if(data.getIscount()){
            Drawable rightDrawable = context.getResources().getDrawable(R.mipmap.ic_vip2);
            // setCompoundDrawables draws a drawable only within its bounds, so they are set to its
            // natural size first.
            rightDrawable.setBounds(0, 0, rightDrawable .getMinimumWidth(), rightDrawable.getMinimumHeight());
            tv_name.setCompoundDrawables(null, null, rightDrawable, null);
        }else{
            // Rows are recycled, so the badge is cleared explicitly or a previous row's badge
            // would stay on this one.
            tv_name .setCompoundDrawables(null, null, null, null);
        }

        // A new listener is installed on every bind, so the captured data and position always
        // belong to the row now shown.
        iv_beautiful.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(holder.getRootView(), position); // 设置View入参
                    ((ImageView) v).setImageResource(R.mipmap.ic_beautiful_yes);
                    // Counts up only if not yet liked and the shown number has not passed the
                    // model's, so repeated taps add at most one: 5 becomes 6, and a second tap
                    // leaves 6.
                    if(data.getIsfabulous().equals("0") && Integer.parseInt(tv_beautiful.getText().toString())<=Integer.parseInt(data.getNumber_points())){
                        tv_beautiful.setText(""+(Integer.parseInt(data.getNumber_points()) + 1));
                    }

                }
            }
        });
    }
}
