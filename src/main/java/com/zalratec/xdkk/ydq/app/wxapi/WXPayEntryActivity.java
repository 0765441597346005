package com.zalratec.xdkk.ydq.app.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.model.event.PaySuccessEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives WeChat pay results (WeChat delivers them to this class by name): handleIntent in
 * onCreate dispatches the incoming intent to onResp, which tells the recharge page the outcome.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.mWxApi.handleIntent(this.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("info", "onResp: =====支付错误码 : " + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Sticky: the recharge page is stopped while WeChat is in front and takes the event
            // when onStart registers it again. Only ERR_OK counts as paid.
            EventBus.getDefault().postSticky(new PaySuccessEvent(resp.errCode == BaseResp.ErrCode.ERR_OK));
        }
        finish();
    }
}
