/*
 * Read-only holder for a login answer, nested three levels deep: ret_code and data at the top,
 * data wrapping user_info, and user_info holding the user's fields. A caller reaches a field
 * through getData().getUser_info(). Each of these reference getters returns null when its object
 * was never set, so both must be checked before going deeper.
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * The login answer (U001 tourist, U006 WeChat): the user that the app stores.
 */
public class UserLoginBean {

    private String ret_code;
    private DataBean data;

    public String getRet_code() {
        return ret_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserInfoBean user_info;

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public static class UserInfoBean {
            private long user_id;
            /**
             * An int rather than a boolean, so a caller compares it with a number instead of
             * testing it directly.
             */
            private int is_tourist;
            private String user_name;
            private String user_img;
            private int user_sex;
            /**
             * Held as text, unlike user_sex, which is an int.
             */
            private String user_age;
            private String user_city;
            private String phone_no;
            private long update_time;

            public long getUser_id() {
                return user_id;
            }

            public int getIs_tourist() {
                return is_tourist;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getUser_img() {
                return user_img;
            }

            public int getUser_sex() {
                return user_sex;
            }

            public String getUser_age() {
                return user_age;
            }

            public String getUser_city() {
                return user_city;
            }

            public String getPhone_no() {
                return phone_no;
            }

            public long getUpdate_time() {
                return update_time;
            }
        }
    }
}
