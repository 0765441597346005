/*
 * Reports free-reading state: a free flag, an int all-free marker and a free length.
 */
package com.zalratec.xdkk.ydq.app.util.bookUtil;

public interface FreeLengthStateCallBack {
    void callBack(boolean isFree, int isAllFree, int freeLength);
}
