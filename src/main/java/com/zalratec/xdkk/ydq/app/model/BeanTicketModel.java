package com.zalratec.xdkk.ydq.app.model;

/**
 * One record of the beans given to the user (/UserCenter/getUserGiveList).
 */
public class BeanTicketModel {

    private String coin_desc;
    private String coin_num;
    private long present_time;

    public String getCoin_desc() {
        return coin_desc;
    }

    public String getCoin_num() {
        return coin_num;
    }

    public long getPresent_time() {
        return present_time;
    }
}
