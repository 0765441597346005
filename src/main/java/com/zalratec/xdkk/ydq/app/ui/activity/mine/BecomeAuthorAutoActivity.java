/*
 * Shows a static page titled 成为作家 whose only interactive control, the back area, closes the
 * activity. Resume and pause are also reported to the Umeng analytics agent.
 */
package com.zalratec.xdkk.ydq.app.ui.activity.mine;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 成为作家页面
 */
public class BecomeAuthorAutoActivity extends BaseAutoActivity {
    private TextView tv_title;
    private RelativeLayout rl_back;

    @Override
    protected int getContentId() {
        return R.layout.activity_become_author;
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("成为作家");
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
    }

    @Override
    protected void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below so Umeng can measure the time spent on this page.
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
