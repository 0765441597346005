/*
 * Wraps the N007 reply: data is null when the reply lacks it, and content is null when its key is
 * missing.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * 章节内容 (N007): the text of one chapter.
 */
public class ChapterInfoBean {

    private String ret_code;
    private DataBean data;

    public String getRet_code() {
        return ret_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
