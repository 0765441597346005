/*
 * Maps the R003 reply, whose data is a list of read novels. Each has the same fields as a
 * BookRackBean bookshelf entry, except that the progress is named read_progress rather than
 * reading_progress. A missing list stays null, and missing numbers read as 0.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.util.List;

/**
 * 阅读记录下载(R003)的返回
 */
public class ReadRecordModel {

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
        private String novel_img;
        private String author;
        /**
         * The progress stays the reply's string and is not parsed here.
         */
        private String read_progress;
        private long read_time;
        private int chapter_num;
        private int chapter_words;

        public long getNovel_id() {
            return novel_id;
        }

        public String getNovel_name() {
            return novel_name;
        }

        public String getNovel_img() {
            return novel_img;
        }

        public String getAuthor() {
            return author;
        }

        public String getRead_progress() {
            return read_progress;
        }

        public long getRead_time() {
            return read_time;
        }

        public int getChapter_num() {
            return chapter_num;
        }

        public int getChapter_words() {
            return chapter_words;
        }
    }
}
