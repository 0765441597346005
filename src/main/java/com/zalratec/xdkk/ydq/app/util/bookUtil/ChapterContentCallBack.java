/*
 * Carries no data, so the caller only learns that it was called back.
 */
package com.zalratec.xdkk.ydq.app.util.bookUtil;

public interface ChapterContentCallBack {
    void callBack();
}
