/*
 * Lets the user edit a nickname and returns it to the calling screen as an activity result. The
 * field is prefilled from the launching Intent's "user_name" extra, and confirming returns the
 * text under "userName" with RESULT_OK.
 */
package com.zalratec.xdkk.ydq.app.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class ChangeNickNameActivity extends BaseAutoActivity {
    private TextView tv_title;
    private RelativeLayout rl_back;
    private EditText et_nickName;
    private TextView tv_confirm;

    @Override
    protected int getContentId() {
        return R.layout.activity_change_nick_name;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        rl_back = findViewById(R.id.rl_back);
        tv_title.setText("修改昵称");
        et_nickName = findViewById(R.id.et_nickName);
        tv_confirm = findViewById(R.id.tv_confirm);
    }

    @Override
    protected void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller the default RESULT_CANCELED.
                ChangeNickNameActivity.this.finish();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty text is accepted, including whitespace only. Empty input shows a
                // toast and keeps the screen open.
                if (et_nickName.getText() != null && et_nickName.getText().length() > 0) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("userName", et_nickName.getText().toString());
                    setResult(Activity.RESULT_OK, mIntent);
                    finish();
                } else {
                    ToastUtils.show("请输入昵称");
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The input key differs from the result key (userName). A missing extra yields null, which
        // leaves the field empty.
        et_nickName.setText(getIntent().getStringExtra("user_name"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
