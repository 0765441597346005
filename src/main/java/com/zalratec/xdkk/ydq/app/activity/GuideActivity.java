package com.zalratec.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.view.View;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.activity.MainAutoActivity;

/**
 * 引导页: shown on the first start (then the main screen follows, and the start page goes there
 * directly from now on) and from the about page (which it returns to).
 */
public class GuideActivity extends BaseActivity {

    private boolean fromAbout;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
    }

    @Override
    public void initData() {
        fromAbout = getIntent().getBooleanExtra("about", false);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initFunction() {
        findViewById(R.id.tv_start_use).setOnClickListener(this);
    }

    @Override
    public void initNetCallback() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onClick(View v) {
        if (!fromAbout) {
            getSharedPreferences("userInfo", 0).edit().putBoolean("is_first_launch", false).apply();
            launchActivity(MainAutoActivity.class);
        }
        finish();
    }
}
