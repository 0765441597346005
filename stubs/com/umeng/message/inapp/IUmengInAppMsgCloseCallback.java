// Stand-in for Umeng push's in-app message close callback (com.umeng.message.inapp, not served
// here). The method name is the one the app implements.
package com.umeng.message.inapp;

public interface IUmengInAppMsgCloseCallback {
    void onColse();
}
