/*
 * Maps the U010 reply. student_num is the total count while student_list holds only one page, so
 * the list can be shorter than the total; for example, a total of 23 may arrive with a page of 10
 * entries.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.util.List;

/**
 * 用户邀请记录(U010)的返回：徒弟总数和一页徒弟
 */
public class MyInvitationModel {

    private String ret_code;
    private DataBean data;

    public String getRet_code() {
        return ret_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int student_num;
        private List<StudentListBean> student_list;

        public int getStudent_num() {
            return student_num;
        }

        public List<StudentListBean> getStudent_list() {
            return student_list;
        }

        public static class StudentListBean {
            private long banding_time;
            private String student_name;
            /**
             * student_id is a long, unlike the string ids of comments.
             */
            private long student_id;

            public long getBanding_time() {
                return banding_time;
            }

            public String getStudent_name() {
                return student_name;
            }

            public long getStudent_id() {
                return student_id;
            }
        }
    }
}
