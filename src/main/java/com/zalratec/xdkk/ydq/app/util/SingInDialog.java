/*
 * Shows the sign-in result dialog: the constructor stores a coin amount and a day count and
 * inflates the layout, and onCreate fills it in. A count of -1 shows the alert panel in place of
 * the numbers. Otherwise the day count and coins are shown, and a count divisible by seven
 * replaces the detail text and its colour. The confirm button only dismisses the dialog.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BaseActivity;

public class SingInDialog extends AlertDialog {
    private BaseActivity context;
    private View mView;
    private boolean hasCancel = true; // 是否可以点击dialog外部关闭
    private RelativeLayout rl_confirm;
    /**
     * Shown in tv_ticket_num. It is ignored when count is -1.
     */
    private int coins;
    private TextView tv_ticket_num;
    /**
     * Day number shown in tv_day_num. The value -1 instead selects the alert panel.
     */
    private int count;
    private TextView tv_day_num;
    private TextView tv_detail;
    private LinearLayout ll_sign_in_default_show;
    private RelativeLayout rl_sign_in_alert;

    public SingInDialog(BaseActivity context, int coins, int count) {
        super(context, R.style.MyDialogStyleBottom2);
        this.context = context;
        this.mView = LayoutInflater.from(this.context).inflate(
                R.layout.layout_sign_in_dialog, null);
        this.coins = coins;
        this.count = count;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This dims through the dialog's own window. When that window or its attributes are
        // null, no content view or listeners are set.
        Window w = getWindow();
        if (w != null) {
            WindowManager.LayoutParams lp = w.getAttributes();
            if (lp != null) {
                lp.dimAmount = 0;// 屏幕透明度 0.0-1.0 1表示完全不透明
                w.setAttributes(lp);

                setCancelable(hasCancel); // 是否可以通过返回键关闭页面
                setContentView(mView);

                rl_confirm = (RelativeLayout) mView.findViewById(R.id.rl_confirm);
                tv_ticket_num = (TextView) mView.findViewById(R.id.tv_ticket_num);
                tv_day_num = (TextView) mView.findViewById(R.id.tv_day_num);
                ll_sign_in_default_show = (LinearLayout) mView.findViewById(R.id.ll_sign_in_default_show);
                rl_sign_in_alert = (RelativeLayout) mView.findViewById(R.id.rl_sign_in_alert);
                tv_detail = (TextView) mView.findViewById(R.id.tv_detail);

                // The -1 branch writes no text, so the number views keep their layout defaults.
                if (count == -1) {
                    ll_sign_in_default_show.setVisibility(View.GONE);
                    rl_sign_in_alert.setVisibility(View.VISIBLE);
                } else {
                    tv_day_num.setText(String.valueOf(count));
                    tv_ticket_num.setText(String.valueOf(coins));
                    // Count 14 gives 14%7 == 0 and the highlighted text, while 15 keeps the layout
                    // default. Count 0 also matches, and so does -7, because Java's -7%7 is 0.
                    if (count%7 == 0) {
                        tv_detail.setText("恭喜您活得VIP特权");
                        tv_detail.setTextColor(context.getResources().getColor(R.color.count_down_text_color));
                    }
                }


                rl_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // hasCancel is never set false, so back always reaches the default handling and closes the
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!hasCancel) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
