/*
 * Models a list response in which each entry has a long order id, a description, a money amount
 * kept as a String, and four long time values. ret_code and ret_msg sit beside the list. data is
 * null until set, so callers must check it for null before iterating.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.util.List;

public class BuyVipHistoryModel {

    private String ret_code;
    private String ret_msg;
    private List<DataBean> data;

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private long order_id;
        private String vip_desc;
        /**
         * Held as a String, so arithmetic on it needs parsing first; Double.parseDouble("12.5")
         * gives 12.5, and a non-numeric value makes that call throw NumberFormatException.
         */
        private String vip_money;
        /**
         * The four time fields are plain longs with nothing linking them, and nothing here checks
         * any ordering between vip_begin and vip_end.
         */
        private long vip_bye_time;
        private long vip_begin;
        private long vip_end;
        private long vip_time;

        public long getOrder_id() {
            return order_id;
        }

        public void setOrder_id(long order_id) {
            this.order_id = order_id;
        }

        public String getVip_desc() {
            return vip_desc;
        }

        public void setVip_desc(String vip_desc) {
            this.vip_desc = vip_desc;
        }

        public String getVip_money() {
            return vip_money;
        }

        public void setVip_money(String vip_money) {
            this.vip_money = vip_money;
        }

        public long getVip_bye_time() {
            return vip_bye_time;
        }

        public void setVip_bye_time(long vip_bye_time) {
            this.vip_bye_time = vip_bye_time;
        }

        public long getVip_begin() {
            return vip_begin;
        }

        public void setVip_begin(long vip_begin) {
            this.vip_begin = vip_begin;
        }

        public long getVip_end() {
            return vip_end;
        }

        public void setVip_end(long vip_end) {
            this.vip_end = vip_end;
        }

        public long getVip_time() {
            return vip_time;
        }

        public void setVip_time(long vip_time) {
            this.vip_time = vip_time;
        }
    }
}
