package com.zalratec.xdkk.ydq.app.model;

/**
 * APP003: the invite income and new students since update_time, with their totals. Amounts are
 * the server's strings, shown as they come.
 */
public class InviteAwardModel {

    private String ret_code;
    private DataBean data;

    public String getRet_code() {
        return ret_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String new_profit;
        private String sum_profit;
        private String new_students;
        private String sum_students;

        public String getNew_profit() {
            return new_profit;
        }

        public String getSum_profit() {
            return sum_profit;
        }

        public String getNew_students() {
            return new_students;
        }

        public String getSum_students() {
            return sum_students;
        }
    }
}
