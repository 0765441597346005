/*
 * Models a response whose single DataBean describes one novel: id and text fields, int flags,
 * counts and times, a label list and a share URL. The id is a String here but a long in
 * SearchResultModel, and the word count is a double here but a long there. Moving a search hit
 * into this shape therefore needs conversions; String.valueOf(123L), for example, gives "123".
 * Each field is a plain value with a getter and a setter, and no logic ties the fields together.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.util.List;

public class NovelBaseInfoModel {

    private String ret_code;
    private String ret_msg;
    private DataBean data;

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String novel_id;
        /**
         * is_buy, current_free and is_long are ints rather than booleans, so callers compare them
         * to numbers; any int, including a negative one, is stored.
         */
        private int is_buy;
        private String free_text;
        private int current_free;
        private int novel_score;
        /**
         * A double, so a fractional value such as 12.5 is kept; converting to SearchResultModel's
         * long field drops the fraction, since (long) 12.5 is 12.
         */
        private double novel_words;
        private String novel_name;
        private String novel_img;
        /**
         * An int, unlike the long time fields in the request beans; passing a long needs a cast,
         * and values above 2147483647 do not fit.
         */
        private int novel_update_time;
        private String last_chapter_name;
        private int chapter_update_time;
        /**
         * Spelled novel_progress here, while NovelPriceInfoModel's DataBean uses novel_progres, so
         * the getters of the two classes have different names.
         */
        private int novel_progress;
        private String novel_desc;
        private String author_name;
        /**
         * Stored as a plain String; nothing here checks its format.
         */
        private String novel_share_url;
        /**
         * A List of Strings, whereas SearchResultModel keeps novel_label as one String; it is null
         * until set, and the getter returns this list itself.
         */
        private List<String> novel_label;
        /**
         * An int like the coin fields in the price models, and it reads 0 when unset.
         */
        private int novel_money;
        private int is_long;

        public int getIs_long() {
            return is_long;
        }

        public void setIs_long(int is_long) {
            this.is_long = is_long;
        }

        public int getCurrent_free() {
            return current_free;
        }

        public void setCurrent_free(int current_free) {
            this.current_free = current_free;
        }

        public int getNovel_money() {
            return novel_money;
        }

        public void setNovel_money(int novel_money) {
            this.novel_money = novel_money;
        }

        public String getFree_text() {
            return free_text;
        }

        public void setFree_text(String free_text) {
            this.free_text = free_text;
        }

        public int getIs_buy() {
            return is_buy;
        }

        public void setIs_buy(int is_buy) {
            this.is_buy = is_buy;
        }

        public String getNovel_id() {
            return novel_id;
        }

        public void setNovel_id(String novel_id) {
            this.novel_id = novel_id;
        }

        public int getNovel_score() {
            return novel_score;
        }

        public void setNovel_score(int novel_score) {
            this.novel_score = novel_score;
        }

        public double getNovel_words() {
            return novel_words;
        }

        public void setNovel_words(double novel_words) {
            this.novel_words = novel_words;
        }

        public String getNovel_name() {
            return novel_name;
        }

        public void setNovel_name(String novel_name) {
            this.novel_name = novel_name;
        }

        public String getNovel_img() {
            return novel_img;
        }

        public void setNovel_img(String novel_img) {
            this.novel_img = novel_img;
        }

        public int getNovel_update_time() {
            return novel_update_time;
        }

        public void setNovel_update_time(int novel_update_time) {
            this.novel_update_time = novel_update_time;
        }

        public String getLast_chapter_name() {
            return last_chapter_name;
        }

        public void setLast_chapter_name(String last_chapter_name) {
            this.last_chapter_name = last_chapter_name;
        }

        public int getChapter_update_time() {
            return chapter_update_time;
        }

        public void setChapter_update_time(int chapter_update_time) {
            this.chapter_update_time = chapter_update_time;
        }

        public int getNovel_progress() {
            return novel_progress;
        }

        public void setNovel_progress(int novel_progress) {
            this.novel_progress = novel_progress;
        }

        public String getNovel_desc() {
            return novel_desc;
        }

        public void setNovel_desc(String novel_desc) {
            this.novel_desc = novel_desc;
        }

        public String getAuthor_name() {
            return author_name;
        }

        public void setAuthor_name(String author_name) {
            this.author_name = author_name;
        }

        public String getNovel_share_url() {
            return novel_share_url;
        }

        public void setNovel_share_url(String novel_share_url) {
            this.novel_share_url = novel_share_url;
        }

        public List<String> getNovel_label() {
            return novel_label;
        }

        public void setNovel_label(List<String> novel_label) {
            this.novel_label = novel_label;
        }
    }
}
