/*
 * Holds today's free books and the day in seconds; because the class is Serializable, it
 * serializes only if NovelInfoModel does too.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 今日限免：日期（秒）和限免的书
 */
public class BookRackTodayFreeChargeModel implements Serializable {

    private long date_today;
    private List<NovelInfoModel> lists;

    public long getDate_today() {
        return date_today;
    }

    public List<NovelInfoModel> getLists() {
        return lists;
    }
}
