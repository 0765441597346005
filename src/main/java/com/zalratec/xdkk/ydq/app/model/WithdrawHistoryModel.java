/*
 * Read-only holder for the withdrawal history answer, whose data is a list holding one DataBean
 * per withdrawal, each with a status, a time and an amount.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.util.List;

/**
 * 提现记录(WD004)的返回
 */
public class WithdrawHistoryModel {

    private String ret_code;
    /**
     * This is a list, not a single object, and it stays null if it is never set, which is not the
     * same as an empty list.
     */
    private List<DataBean> data;

    public String getRet_code() {
        return ret_code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int wd_status;
        private long wd_time;
        private int wd_money;

        public int getWd_status() {
            return wd_status;
        }

        public long getWd_time() {
            return wd_time;
        }

        public int getWd_money() {
            return wd_money;
        }
    }
}
