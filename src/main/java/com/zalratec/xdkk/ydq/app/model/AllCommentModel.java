/*
 * Holds one page of comments from the N004 reply: ret_code, and under data the comment list, where
 * each entry has an author, score, text, time and like state. Only like_num and is_like have
 * setters, so a shown entry's likes can be changed in place without refetching the page. Every
 * other field keeps what the reply held, because nothing in the class sets it.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.util.List;

/**
 * Answer of N004 (comment list): one page of a novel's comments.
 */
public class AllCommentModel {

    private String ret_code;
    private DataBean data;

    public String getRet_code() {
        return ret_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Stays null, not empty, when the reply has no comment_list key.
         */
        private List<CommentListBean> comment_list;

        public List<CommentListBean> getComment_list() {
            return comment_list;
        }

        public static class CommentListBean {

            private String comment_id;
            private String user_name;
            private String user_picture;
            private float comment_score;
            private String comment_content;
            private long create_time;
            private int like_num;
            private int is_like;

            public String getComment_id() {
                return comment_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getUser_picture() {
                return user_picture;
            }

            public float getComment_score() {
                return comment_score;
            }

            public String getComment_content() {
                return comment_content;
            }

            public long getCreate_time() {
                return create_time;
            }

            public int getLike_num() {
                return like_num;
            }

            /**
             * like_num and is_like are the only writable fields of an entry; the id, text and
             * score stay as parsed.
             */
            public void setLike_num(int like_num) {
                this.like_num = like_num;
            }

            public int getIs_like() {
                return is_like;
            }

            public void setIs_like(int is_like) {
                this.is_like = is_like;
            }
        }
    }
}
