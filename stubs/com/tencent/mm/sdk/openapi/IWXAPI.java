// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (not served here).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean sendReq(BaseReq req);
}
