package com.zalratec.xdkk.ydq.app.util;

/**
 * Where the user came from before reading or recharging: the entry (start key) and the step on the
 * way (center key).
 */
public class UserReadOrRechargeStatisticsUtil {

    private static final UserReadOrRechargeStatisticsUtil INSTANCE = new UserReadOrRechargeStatisticsUtil();

    private String startKey = "";
    private String centerKey = "";

    public static UserReadOrRechargeStatisticsUtil getInstance() {
        return INSTANCE;
    }

    public void setStartKey(String startKey) {
        this.startKey = startKey;
    }

    public void setCenterKey(String centerKey) {
        this.centerKey = centerKey;
    }
}
