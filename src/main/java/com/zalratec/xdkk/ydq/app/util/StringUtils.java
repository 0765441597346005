package com.zalratec.xdkk.ydq.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm" in the local zone.
     */
    public static String dateConvert(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }
}
