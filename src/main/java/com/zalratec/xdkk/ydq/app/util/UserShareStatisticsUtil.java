package com.zalratec.xdkk.ydq.app.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Counts a share (of the book nid, or of the app when nid is null) as an analytics event.
 */
public class UserShareStatisticsUtil {

    public static void upLoadData(Context context, String nid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("nid", nid == null ? "" : nid);
        MobclickAgent.onEvent(context, "UserShare", map);
    }
}
