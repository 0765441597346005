/*
 * Read-only holder for the VIP info answer: ret_code plus a data object with a description string
 * and vip_end. vip_end is a primitive int, so it is never null and defaults to 0.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * 用户VIP信息(V002)的返回。vip_end 为 0 表示未开通
 */
public class UserVipInfoModel {

    private String ret_code;
    private DataBean data;

    public String getRet_code() {
        return ret_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String vip_desc;
        private int vip_end;

        public String getVip_desc() {
            return vip_desc;
        }

        public int getVip_end() {
            return vip_end;
        }
    }
}
