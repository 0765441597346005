/*
 * Maps the P004 purchase-history reply: ret_code and, under data, a list of bought novels, each
 * with an id, name, cover, author, chapter number and give_coin count. Nothing sets the fields
 * except deserialization. A missing pay_list stays null rather than empty, and missing numbers
 * read as 0.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.util.List;

/**
 * 章节和整本购买记录(P004)的返回，记录在 data.pay_list
 */
public class BuyHistoryModel {

    private String ret_code;
    private DataBean data;

    public String getRet_code() {
        return ret_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PayListBean> pay_list;

        public List<PayListBean> getPay_list() {
            return pay_list;
        }

        public static class PayListBean {
            /**
             * The id is a long, matching BookRackBean rather than BookInfoBean's string.
             */
            private long novel_id;
            private String novel_name;
            private String novel_img;
            private String author_name;
            private int chapter_num;
            private int give_coin;

            public long getNovel_id() {
                return novel_id;
            }

            public String getNovel_name() {
                return novel_name;
            }

            public String getNovel_img() {
                return novel_img;
            }

            public String getAuthor_name() {
                return author_name;
            }

            public int getChapter_num() {
                return chapter_num;
            }

            public int getGive_coin() {
                return give_coin;
            }
        }
    }
}
