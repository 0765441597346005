package com.zalratec.xdkk.ydq.app.netcallback;

import com.zalratec.xdkk.ydq.app.util.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * The older screens' request callback: the body as a string, read by the subclasses; a failed
 * request is logged.
 */
public class DefaultHttpCallBack extends StringCallback {

    @Override
    public void onError(Call call, Exception e, int id) {
        LogUtil.e("http", "request " + id + " failed: " + e);
    }

    @Override
    public void onResponse(String response, int id) {
    }
}
