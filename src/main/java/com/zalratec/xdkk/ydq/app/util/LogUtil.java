/*
 * Error-level logging, under the fixed tag "LogUtil" or the tag given.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
