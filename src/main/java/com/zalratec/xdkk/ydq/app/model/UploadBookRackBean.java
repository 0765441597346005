/*
 * Read-only holder for the bookshelf upload answer: a ret_code string and a data object whose only
 * field is the shelf time as a long.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * 书架上传结果 (B001): the server's shelf update time.
 */
public class UploadBookRackBean {

    private String ret_code;
    private DataBean data;

    public String getRet_code() {
        return ret_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long bookshelf_time;

        public long getBookshelf_time() {
            return bookshelf_time;
        }
    }
}
