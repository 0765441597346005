// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (not served here):
// the WeChat app is not reachable from here, so the API it makes sends nothing and answers false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
