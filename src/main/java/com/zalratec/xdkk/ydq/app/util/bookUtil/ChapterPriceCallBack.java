/*
 * Passes one chapter's price data plus a flag saying whether everything has finished.
 */
package com.zalratec.xdkk.ydq.app.util.bookUtil;

import com.zalratec.xdkk.ydq.app.model.ChapterPriceInfoModel;

public interface ChapterPriceCallBack{

    void callBack(ChapterPriceInfoModel.DataBean priceInfo, boolean isAllFinish);
}
