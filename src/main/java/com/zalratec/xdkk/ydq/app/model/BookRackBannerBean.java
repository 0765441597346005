/*
 * Models a response with a String ret_code and ret_msg plus a list of DataBean entries, the same
 * envelope the other model classes use. Each entry carries a banner code, an int content type,
 * image, description and value Strings, and two int sort fields. Nothing here sorts the list, so
 * entries keep whatever order the list was filled in.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.util.List;

public class BookRackBannerBean {

    /**
     * A String, so comparing it against a code needs equals rather than ==, which compares object
     * identity.
     */
    private String ret_code;
    private String ret_msg;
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

    /**
     * A static nested class; every model here has its own class with the simple name DataBean, so
     * code that uses several models must qualify it, for example BookRackBannerBean.DataBean.
     */
    public static class DataBean {

        private String banner_code;
        private int content_type;
        private String content_img;
        private String content_desc;
        private String content_value;
        private int content_sort;
        /**
         * Stored separately from content_sort; setting one leaves the other unchanged, and each
         * defaults to 0.
         */
        private int conten_sort;

        public String getBanner_code() {
            return banner_code;
        }

        public void setBanner_code(String banner_code) {
            this.banner_code = banner_code;
        }

        public int getContent_type() {
            return content_type;
        }

        public void setContent_type(int content_type) {
            this.content_type = content_type;
        }

        public String getContent_img() {
            return content_img;
        }

        public void setContent_img(String content_img) {
            this.content_img = content_img;
        }

        public String getContent_desc() {
            return content_desc;
        }

        public void setContent_desc(String content_desc) {
            this.content_desc = content_desc;
        }

        public String getContent_value() {
            return content_value;
        }

        public void setContent_value(String content_value) {
            this.content_value = content_value;
        }

        public int getContent_sort() {
            return content_sort;
        }

        public void setContent_sort(int content_sort) {
            this.content_sort = content_sort;
        }

        public int getConten_sort() {
            return conten_sort;
        }

        public void setConten_sort(int conten_sort) {
            this.conten_sort = conten_sort;
        }
    }
}
