package com.zalratec.xdkk.ydq.app.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * One shared Gson. gsonParse answers null for an empty body or one that is not JSON of that
 * shape, so callers test the result for null before reading it.
 */
public class GsonUtil {

    private static volatile GsonUtil sInstance;
    private final Gson mGson = new Gson();

    public static GsonUtil getInstance() {
        if (sInstance == null) {
            synchronized (GsonUtil.class) {
                if (sInstance == null) {
                    sInstance = new GsonUtil();
                }
            }
        }
        return sInstance;
    }

    public <T> T gsonParse(String json, Class<T> cls) {
        try {
            return mGson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
