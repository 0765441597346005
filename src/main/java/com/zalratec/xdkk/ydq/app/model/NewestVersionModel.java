package com.zalratec.xdkk.ydq.app.model;

/**
 * APP001: the newest app version, its download address and whether the update is forced.
 */
public class NewestVersionModel {

    private String ret_code;
    private DataBean data;

    public String getRet_code() {
        return ret_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String app_version;
        private String app_url;
        private String version_desc;
        /**
         * 1 forces the update.
         */
        private int forceupdate;

        public String getApp_version() {
            return app_version;
        }

        public String getApp_url() {
            return app_url;
        }

        public String getVersion_desc() {
            return version_desc;
        }

        public int getForceupdate() {
            return forceupdate;
        }
    }
}
