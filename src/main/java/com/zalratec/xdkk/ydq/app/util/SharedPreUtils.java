/*
 * Lazily built singleton over the file named by SHARED_NAME; each call fetches the file from the
 * application context, so the instance holds no state.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalratec.xdkk.ydq.app.MyApp;

/**
 * App-wide key/value settings kept in one preferences file.
 */
public class SharedPreUtils {

    private static final String SHARED_NAME = "xdkk_pref";
    private static volatile SharedPreUtils sInstance;

    /**
     * volatile and the second check inside the lock let threads race on first use yet make only
     * one instance.
     */
    public static SharedPreUtils getInstance() {
        if (sInstance == null) {
            synchronized (SharedPreUtils.class) {
                if (sInstance == null) {
                    sInstance = new SharedPreUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * "" when the key was never stored.
     */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // following getString already sees the value.
        prefs().edit().putString(key, value).apply();
    }

    private SharedPreferences prefs() {
        return MyApp.getContext().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }
}
