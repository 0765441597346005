// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (not served here): a
// request handed to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
