/*
 * Read-only holder for the avatar upload answer: a ret_code string plus a nested data object whose
 * single field is the new image address.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * 上传头像(U004)的返回：头像的新地址
 */
public class UploadImgModel {

    private String ret_code;
    private DataBean data;

    public String getRet_code() {
        return ret_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String user_img;

        public String getUser_img() {
            return user_img;
        }
    }
}
