/*
 * Maps the WD003 reply, whose data is a list of profit records, each with a type description, a
 * long time and an amount description.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.util.List;

/**
 * 收益记录(WD003)的返回
 */
public class ProfitHistroyModel {

    private String ret_code;
    private List<DataBean> data;

    public String getRet_code() {
        return ret_code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String profit_type_des;
        /**
         * profit_time is a long, while the two descriptions stay strings and are not parsed.
         */
        private long profit_time;
        private String profit_money_des;

        public String getProfit_type_des() {
            return profit_type_des;
        }

        public long getProfit_time() {
            return profit_time;
        }

        public String getProfit_money_des() {
            return profit_money_des;
        }
    }
}
