/*
 * Turns JSON text into model objects with one shared Gson, either as a single object or one object
 * per element of a top-level array.
 */
package com.zalratec.xdkk.ydq.app.parser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON text to the older models, by Gson (fields named as the keys).
 */
public class BaseJson {

    private static final Gson GSON = new Gson();

    public static <T> T parserObject(Class<T> c, String json) {
        return GSON.fromJson(json, c);
    }

    public static <T> List<T> parserArray(Class<T> c, String json) {
        List<T> list = new ArrayList<>();
        // The text must be a JSON array, or getAsJsonArray throws. Each element is converted
        // separately, and an empty array gives an empty list.
        for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
            list.add(GSON.fromJson(e, c));
        }
        return list;
    }
}
