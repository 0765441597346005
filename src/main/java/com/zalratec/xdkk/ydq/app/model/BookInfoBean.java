/*
 * Maps the N001 reply for one novel: ret_code plus data, which nests the novel's details, its
 * latest comments and a list of similar novels. Each nested type is a static class with private
 * fields and getters, so only deserialization fills them. The one exception is a comment's like
 * count and like flag, which have setters. Numeric fields are primitives, so a key missing from
 * the reply reads as 0 rather than null, while strings and lists read as null.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.util.List;

/**
 * Answer of N001 (novel info): the book, its latest comments and similar books.
 */
public class BookInfoBean {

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
         * Stays null when the reply has no novel_info object, so reading any detail through it
         * needs a null check first.
         */
        private NovelInfoBean novel_info;
        /**
         * Latest comments only; the paged list comes through AllCommentModel. Either list here
         * stays null, not empty, when its key is absent.
         */
        private List<NovelCommentsBean> novel_comments;
        private List<SimilarNovelsBean> similar_novels;

        public NovelInfoBean getNovel_info() {
            return novel_info;
        }

        public List<NovelCommentsBean> getNovel_comments() {
            return novel_comments;
        }

        public List<SimilarNovelsBean> getSimilar_novels() {
            return similar_novels;
        }

        public static class NovelInfoBean {

            /**
             * novel_id is a string here, while BookRackBean and other replies hold it as a long,
             * so ids from different replies need converting before they are compared.
             */
            private String novel_id;
            private String novel_name;
            private String novel_img;
            private String author_name;
            private String novel_desc;
            private String free_text;
            /**
             * is_buy, current_free and is_long are integer codes defined by the reply; an absent
             * key reads as 0.
             */
            private int is_buy;
            private int current_free;
            private int is_long;
            private float novel_score;
            private long novel_words;
            /**
             * Labels arrive as an array of strings; the list is null when the key is missing.
             */
            private List<String> novel_label;
            private int read_num;
            private int novel_progress;
            private long chapter_update_time;
            private String last_chapter_name;
            private String novel_share_url;

            public String getNovel_id() {
                return novel_id;
            }

            public String getNovel_name() {
                return novel_name;
            }

            public String getNovel_img() {
                return novel_img;
            }

            public String getAuthor_name() {
                return author_name;
            }

            public String getNovel_desc() {
                return novel_desc;
            }

            public String getFree_text() {
                return free_text;
            }

            public int getIs_buy() {
                return is_buy;
            }

            public int getCurrent_free() {
                return current_free;
            }

            public int getIs_long() {
                return is_long;
            }

            public float getNovel_score() {
                return novel_score;
            }

            public long getNovel_words() {
                return novel_words;
            }

            public List<String> getNovel_label() {
                return novel_label;
            }

            public int getRead_num() {
                return read_num;
            }

            public int getNovel_progress() {
                return novel_progress;
            }

            public long getChapter_update_time() {
                return chapter_update_time;
            }

            public String getLast_chapter_name() {
                return last_chapter_name;
            }

            public String getNovel_share_url() {
                return novel_share_url;
            }
        }

        /**
         * Has the same fields as AllCommentModel's comment entry but is a separate type, so code
         * that handles both lists needs one path per type or a copy.
         */
        public static class NovelCommentsBean {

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
             * With this setter and setIs_like, a like can be reflected by changing the entry
             * rather than refetching the novel.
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

        /**
         * Holds just an id, a name and a cover image; the id is a string, like novel_id above.
         */
        public static class SimilarNovelsBean {

            private String novel_id;
            private String novel_name;
            private String novel_img;

            public String getNovel_id() {
                return novel_id;
            }

            public String getNovel_name() {
                return novel_name;
            }

            public String getNovel_img() {
                return novel_img;
            }
        }
    }
}
