package com.zalratec.xdkk.ydq.app.model;

/**
 * IN001: the address of the share image (the QR code of the invite).
 */
public class ShareImgUrlModel {

    private String ret_code;
    private DataBean data;

    public String getRet_code() {
        return ret_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String img_url;

        public String getImg_url() {
            return img_url;
        }
    }
}
