/*
 * Maps the S002 reply, whose data is a list of ranked novels, each with a long id, a name and a
 * long read count; the list keeps the reply's order.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.util.List;

/**
 * 热搜小说排行(S002)的返回
 */
public class HotSearchNovelModel {

    private String ret_code;
    private List<DataBean> data;

    public String getRet_code() {
        return ret_code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private long novel_id;
        private String novel_name;
        private long read_num;

        public long getNovel_id() {
            return novel_id;
        }

        public String getNovel_name() {
            return novel_name;
        }

        public long getRead_num() {
            return read_num;
        }
    }
}
