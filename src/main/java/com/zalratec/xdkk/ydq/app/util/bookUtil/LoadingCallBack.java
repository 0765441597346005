/*
 * Tells the caller whether to show or hide a loading indicator.
 */
package com.zalratec.xdkk.ydq.app.util.bookUtil;

public interface LoadingCallBack {
    void callBack(boolean needShow);
}
