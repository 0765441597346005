/*
 * data is a list at the top level rather than an object holding one, so getData returns the
 * records themselves, or null when the key is absent.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.util.List;

/**
 * 自赚购买记录(PR001)的返回。三个字段都是直接显示的文字
 */
public class EarnBuyRecordModel {

    private String ret_code;
    private List<DataBean> data;

    public String getRet_code() {
        return ret_code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String pay_type;
        private String pay_time;
        private String pay_profit;

        public String getPay_type() {
            return pay_type;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getPay_profit() {
            return pay_profit;
        }
    }
}
