/*
 * Formats Unix times as date strings and as Chinese relative-time labels. getNowMills and the
 * three date formatters work in whole seconds, getStandardDate takes milliseconds, and
 * getStandardDateSeven takes seconds and falls back to getDataFromLong once a time is seven or
 * more days old. Each formatter builds its own SimpleDateFormat, so no instance is shared between
 * threads, and all of them use the device's default time zone.
 */
package com.zalratec.xdkk.ydq.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static long getNowMills() {
        // Returns seconds rather than milliseconds, which matches the seconds the formatters below
        // expect.
        return System.currentTimeMillis() / 1000;
    }

    public static String getSDataFromLong(long timeData) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The argument is in seconds, so it is scaled to the milliseconds that Date needs.
        String format = sdf.format(new Date(timeData * 1000));
        return format;
    }

    public static String getDataFromLong(long timeData) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String format = sdf.format(new Date(timeData * 1000));
        return format;
    }

    public static String getVIPDataFromLong(long timeData) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String format = sdf.format(new Date(timeData * 1000));
        return format;
    }

    /**
     * Relative time text ("x 天前", "刚刚") for a timestamp in milliseconds.
     */
    public static String getStandardDate(long timeData) {
        StringBuffer sb = new StringBuffer();
        // Unlike the other methods, timeData here is already in milliseconds, so it is not scaled.
        long time = System.currentTimeMillis() - (timeData);
        // time/1000 is integer division, so ceil has no effect and mill is whole seconds rounded
        // down, while the other units divide by 1000.0f last so ceil rounds up. For example, 90000
        // ms gives mill 90, minute 2, hour 1, day 1, month 0 and year 0, which falls through to
        // the minute branch and returns "2分钟前".
        long mill = (long) Math.ceil(time / 1000);//秒前
        long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
        long month = (long) Math.ceil(time / 30 / 24 / 60 / 60 / 1000.0f);
        long year = (long) Math.ceil(time / 365 / 24 / 60 / 60 / 1000.0f);
        // Each "x - 1 > 0" test means more than one unit has passed. Because the larger unit
        // already failed its test, the smaller value is capped (for example, hour is at most 24),
        // and the >= or == checks turn that cap into one of the next unit. One second or less, or
        // a future time, gives "刚刚".
        if (year - 1 > 0) {
            sb.append(year + "年");
        } else if (month - 1 > 0) {
            if (month >= 12) {
                sb.append(1 + "年");

            } else {
                sb.append(month + "月");
            }
        } else if (day - 1 > 0) {
            if (day >= 30) {
                sb.append(1 + "月");

            } else {
                sb.append(day + "天");
            }

        } else if (hour - 1 > 0) {
            if (hour >= 24) {
                sb.append(1 + "天");

            } else {
                sb.append(hour + "小时");
            }

        } else if (minute - 1 > 0) {
            if (minute == 60) {
                sb.append(1 + "小时");

            } else {
                sb.append(minute + "分钟");
            }

        } else if (mill - 1 > 0) {
            if (mill == 60) {
                sb.append(1 + "分钟");

            } else {
                sb.append(mill + "秒");
            }

        } else {
            sb.append("刚刚");
        }
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }
        return sb.toString();
    }


    public static String getStandardDateSeven(long timeData) {
        StringBuffer sb = new StringBuffer();
        // timeData is in seconds here.
        long time = System.currentTimeMillis() - (timeData * 1000);
        long mill = (long) Math.ceil(time / 1000);//秒前
        long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前
        long month = (long) Math.ceil(time / 30 / 24 / 60 / 60 / 1000.0f);
        long year = (long) Math.ceil(time / 365 / 24 / 60 / 60 / 1000.0f);

        // Only days and smaller units are checked. At seven or more days the absolute "yyyy.MM.dd"
        // date is returned without the "前" suffix, so eight days back gives a date string while
        // three days gives "3天前".
        if (day - 1 > 0) {
            if (day >= 7) {
                return getDataFromLong(timeData);

            }
            sb.append(day + "天");

        } else if (hour - 1 > 0) {
            if (hour >= 24) {
                sb.append(1 + "天");

            } else {
                sb.append(hour + "小时");
            }

        } else if (minute - 1 > 0) {
            if (minute == 60) {
                sb.append(1 + "小时");

            } else {
                sb.append(minute + "分钟");
            }

        } else if (mill - 1 > 0) {
            if (mill == 60) {
                sb.append(1 + "分钟");

            } else {
                sb.append(mill + "秒");
            }

        } else {
            sb.append("刚刚");
        }
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }
        return sb.toString();
    }

}
