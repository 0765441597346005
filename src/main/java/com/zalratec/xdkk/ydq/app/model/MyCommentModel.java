/*
 * Maps the N009 reply listing the user's own comments. Each entry joins the comment (author,
 * score, text, time, like count and flag) with the novel it belongs to (id, cover, name, author).
 * Unlike the comment entries in AllCommentModel and BookInfoBean, this one has no comment id and
 * no setters. An entry therefore can't be tied to a comment id, and its like state can't be
 * changed in place.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.util.List;

/**
 * 我的评论(N009)的返回，评论在 data.comment_list
 */
public class MyCommentModel {

    private String ret_code;
    private DataBean data;

    public String getRet_code() {
        return ret_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CommentListBean> comment_list;

        public List<CommentListBean> getComment_list() {
            return comment_list;
        }

        public static class CommentListBean {
            private String user_picture;
            private String user_name;
            private float comment_score;
            private String comment_content;
            private long create_time;
            private int like_num;
            private int is_like;
            /**
             * novel_id is a long, so it compares directly with BookRackBean ids but not with
             * BookInfoBean's string ids.
             */
            private long novel_id;
            private String novel_picture;
            private String novel_name;
            private String author;

            public String getUser_picture() {
                return user_picture;
            }

            public String getUser_name() {
                return user_name;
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

            public int getIs_like() {
                return is_like;
            }

            public long getNovel_id() {
                return novel_id;
            }

            public String getNovel_picture() {
                return novel_picture;
            }

            public String getNovel_name() {
                return novel_name;
            }

            public String getAuthor() {
                return author;
            }
        }
    }
}
