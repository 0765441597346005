package com.zalratec.xdkk.ydq.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalratec.xdkk.ydq.app.MyApp;

/**
 * The server's last update time of each book, keyed by novel id, so a changed book drops its
 * cached chapters.
 */
public class BookUpdateTimeSPUtil {

    private static final String SHARED_NAME = "book_update_time";
    private static volatile BookUpdateTimeSPUtil sInstance;

    private final SharedPreferences mPrefs;

    private BookUpdateTimeSPUtil() {
        mPrefs = MyApp.getContext().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }

    public static BookUpdateTimeSPUtil getInstance() {
        if (sInstance == null) {
            synchronized (BookUpdateTimeSPUtil.class) {
                if (sInstance == null) {
                    sInstance = new BookUpdateTimeSPUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * "" for a book never seen.
     */
    public String getString(String key) {
        return mPrefs.getString(key, "");
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }
}
