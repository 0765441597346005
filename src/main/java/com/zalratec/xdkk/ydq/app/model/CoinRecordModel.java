/*
 * Maps the C002 coin-record reply, whose data is directly a list of records rather than an object.
 * Each record has a description, a long time, an int coin count and the paid amount as a string.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.util.List;

/**
 * 书币记录(C002)的返回，一页赠送或购买记录
 */
public class CoinRecordModel {

    private String ret_code;
    private List<DataBean> data;

    public String getRet_code() {
        return ret_code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String coin_desc;
        private long present_time;
        private int coin_num;
        private String pay_money;

        public String getCoin_desc() {
            return coin_desc;
        }

        public long getPresent_time() {
            return present_time;
        }

        public int getCoin_num() {
            return coin_num;
        }

        public String getPay_money() {
            return pay_money;
        }
    }
}
