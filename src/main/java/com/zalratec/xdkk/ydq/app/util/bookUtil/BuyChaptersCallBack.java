/*
 * Reports a batch purchase: success, VIP state, chapters bought and chapters requested.
 */
package com.zalratec.xdkk.ydq.app.util.bookUtil;

public interface BuyChaptersCallBack {
    void buyResultCallBack(boolean isBuySuccess, boolean isVipOpen, int resultCount, int buyCount); // resultCount：有几章购买成功
}
