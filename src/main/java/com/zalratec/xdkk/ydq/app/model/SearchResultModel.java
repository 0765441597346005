/*
 * Models a search response: ret_code, ret_msg and a list of DataBean hits. Each hit is a novel
 * with a long id and word count and String name, description, image, author and label. Several
 * names match NovelBaseInfoModel's DataBean, but the types differ, so neither class can stand in
 * for the other.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.util.List;

public class SearchResultModel {

    private String ret_code;
    private String ret_msg;
    /**
     * Null until set, so an unset result (null) and an empty one (an empty list) are different
     * states.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A long here, while the request beans take the novel id as a String; passing hit id 42 to
         * LoadNovelInfoBean needs setNovel_id(String.valueOf(42L)), which gives "42".
         */
        private long novel_id;
        private long novel_words;
        private String novel_name;
        private String novel_desc;
        private String novel_img;
        private String author_name;
        /**
         * A single String, unlike the List<String> in NovelBaseInfoModel; any splitting into parts
         * is left to the caller.
         */
        private String novel_label;

        public long getNovel_id() {
            return novel_id;
        }

        public void setNovel_id(long novel_id) {
            this.novel_id = novel_id;
        }

        public long getNovel_words() {
            return novel_words;
        }

        public void setNovel_words(long novel_words) {
            this.novel_words = novel_words;
        }

        public String getNovel_name() {
            return novel_name;
        }

        public void setNovel_name(String novel_name) {
            this.novel_name = novel_name;
        }

        public String getNovel_desc() {
            return novel_desc;
        }

        public void setNovel_desc(String novel_desc) {
            this.novel_desc = novel_desc;
        }

        public String getNovel_img() {
            return novel_img;
        }

        public void setNovel_img(String novel_img) {
            this.novel_img = novel_img;
        }

        public String getAuthor_name() {
            return author_name;
        }

        public void setAuthor_name(String author_name) {
            this.author_name = author_name;
        }

        public String getNovel_label() {
            return novel_label;
        }

        public void setNovel_label(String novel_label) {
            this.novel_label = novel_label;
        }
    }
}
