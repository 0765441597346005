/*
 * Carries one comment request for a novel: callers set a String id, the text, an int os value and
 * a double score, and the getters return exactly what was stored, since no setter checks or
 * converts its input.
 */
package com.zalratec.xdkk.ydq.app.http.bean;

public class CommentNovelPostBean {

    private String novel_id;
    private String comment_content;
    private int os;
    /**
     * A double, so a fractional score such as 4.5 is kept as is.
     */
    private double comment_score;

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public double getComment_score() {
        return comment_score;
    }

    public void setComment_score(double comment_score) {
        this.comment_score = comment_score;
    }
}
