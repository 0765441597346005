/*
 * Holds the reply's two int codes; a key missing from the reply reads as 0, which is neither of
 * the listed codes.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * 小说篇幅与免费状态 (N010): is_long 1 long, 2 short; is_free 1 free, 2 paid.
 */
public class FreeLengthInfoModel {

    private String ret_code;
    private DataBean data;

    public String getRet_code() {
        return ret_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int is_long;
        private int is_free;

        public int getIs_long() {
            return is_long;
        }

        public int getIs_free() {
            return is_free;
        }
    }
}
