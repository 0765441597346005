package com.zalratec.xdkk.ydq.app.model;

/**
 * 用户账号信息(U009)的返回：书币和收益
 */
public class UserAccountModel {

    private String ret_code;
    private DataBean data;

    public String getRet_code() {
        return ret_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int user_coin;
        /**
         * Kept as text; callers turn it into a number with Double.valueOf.
         */
        private String user_profit;

        public int getUser_coin() {
            return user_coin;
        }

        public String getUser_profit() {
            return user_profit;
        }
    }
}
