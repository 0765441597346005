/*
 * Batches a list of NovelListBean entries, each pairing a String novel id with a String action. It
 * is the list form of UploadBookRackPostBean, and each entry repeats that class's two fields.
 */
package com.zalratec.xdkk.ydq.app.http.bean;

import java.util.List;

public class UploadAllBookRackPostBean {
    /**
     * Null until set; the getter returns this same list, not a copy.
     */
    private List<NovelListBean> novel_list;

    public List<NovelListBean> getNovel_list() {
        return novel_list;
    }

    public void setNovel_list(List<NovelListBean> novel_list) {
        this.novel_list = novel_list;
    }

    public static class NovelListBean {

        private String novel_id;
        private String novel_action;

        public String getNovel_id() {
            return novel_id;
        }

        public void setNovel_id(String novel_id) {
            this.novel_id = novel_id;
        }

        public String getNovel_action() {
            return novel_action;
        }

        public void setNovel_action(String novel_action) {
            this.novel_action = novel_action;
        }
    }
}
