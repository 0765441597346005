/*
 * Receives the four strings needed to share a novel: title, text, image and link.
 */
package com.zalratec.xdkk.ydq.app.util.bookUtil;

public interface ShareInfoCallBack {
    void callBack(String sTitle, String sContent, String imgUrl, String url);
}
