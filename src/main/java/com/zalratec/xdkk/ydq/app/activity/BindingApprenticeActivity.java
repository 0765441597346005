package com.zalratec.xdkk.ydq.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定师徒关系: the user enters the inviter's ID (their invitation code) and becomes their apprentice.
 */
public class BindingApprenticeActivity extends BaseActivity {

    private EditText et_master_id;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_binding_apprentice);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        changeTitleText(getString(R.string.bind_master));
        et_master_id = (EditText) findViewById(R.id.et_master_id);
    }

    @Override
    public void initFunction() {
        findViewById(R.id.tv_bind_confirm).setOnClickListener(this);
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    showToast(jsonObject.getString("msg"));
                    if (jsonObject.getInt("code") == 200) {
                        finish();
                    }
                } catch (JSONException e) {
                    showToast("数据返回异常，请稍后再试");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                showToast("当前网络不佳，请稍后再试");
            }
        };
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onClick(View v) {
        String masterId = et_master_id.getText().toString().trim();
        if (TextUtils.isEmpty(masterId)) {
            showToast(getString(R.string.bind_master_hint));
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("master_id", masterId);
        startHttp("post", "http://api.reader.example/Invitation/bindMaster", map, 0);
    }
}
