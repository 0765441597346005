/*
 * Holds the P005 reply for one chapter: its name, its price in coins and the user's coin balance,
 * both as ints.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * 章节价格 (P005): the chapter's name and price and the user's coins.
 */
public class ChapterPriceInfoModel {

    private String ret_code;
    private DataBean data;

    public String getRet_code() {
        return ret_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String chapter_name;
        /**
         * Comparing chapter_coin with user_coin tells whether the balance covers the price; for
         * example, a price of 30 against a balance of 25 falls short.
         */
        private int chapter_coin;
        private int user_coin;

        public String getChapter_name() {
            return chapter_name;
        }

        public int getChapter_coin() {
            return chapter_coin;
        }

        public int getUser_coin() {
            return user_coin;
        }
    }
}
