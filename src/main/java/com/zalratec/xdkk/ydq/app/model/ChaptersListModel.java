/*
 * Maps the N003 catalog reply: ret_code and, under data, the update time as a string and the
 * chapter list. Each chapter has an id, number, name, word count, price in coins and a free flag.
 * An absent list stays null, and absent numbers read as 0, which for chapter_is_free means free.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.util.List;

/**
 * 章节目录 (N003): the book's update time and its chapter list.
 */
public class ChaptersListModel {

    private String ret_code;
    private DataBean data;

    public String getRet_code() {
        return ret_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * updatetime is kept as the reply's string; no parsing happens here.
         */
        private String updatetime;
        private List<ChapterListBean> chapter_list;

        public String getUpdatetime() {
            return updatetime;
        }

        public List<ChapterListBean> getChapter_list() {
            return chapter_list;
        }

        /**
         * chapter_num is 1-based and arrives as a string; chapter_is_free 0 means readable
         * without buying.
         */
        public static class ChapterListBean {
            private String chapter_id;
            /**
             * Because it is a string, turning it into a list index means parsing it and
             * subtracting 1: "1" is the first chapter, at index 0.
             */
            private String chapter_num;
            private String chapter_name;
            private long chapter_words;
            private long chapter_coin;
            private int chapter_is_free;

            public String getChapter_id() {
                return chapter_id;
            }

            public String getChapter_num() {
                return chapter_num;
            }

            public String getChapter_name() {
                return chapter_name;
            }

            public long getChapter_words() {
                return chapter_words;
            }

            public long getChapter_coin() {
                return chapter_coin;
            }

            public int getChapter_is_free() {
                return chapter_is_free;
            }
        }
    }
}
