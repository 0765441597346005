/*
 * Serializable holder for one novel's details, such as ids, title, cover, author, description,
 * price, discount flags, read and share data. It also holds fields for one user evaluation:
 * reviewer name and picture, text, score, time and like state. Every field is a String, so the
 * Serializable contract is met without custom serialization. Apart from getIscount, which turns
 * its stored string into a boolean, each accessor stores or returns its field unchanged.
 */
package com.zalratec.xdkk.ydq.app.model;

import android.text.TextUtils;

import java.io.Serializable;

public class NovelInfoModel implements Serializable {
    private String novel_id;            //小说ID
    private String novel_score;        //小说评分
    /**
     * Values that look numeric, such as number_words, novel_coin, read_num and pv, are kept as
     * Strings. Any arithmetic or comparison must parse them first, and a missing value is null
     * rather than 0.
     */
    private String number_words;
    /**
     * novel_nid is stored apart from novel_id, and nothing here links or checks the two against
     * each other.
     */
    private String novel_nid;
    private String novel_name;
    private String novel_litpic;
    private String label_name;
    private String chapter_rid;
    private String chapter_rname;
    private String update_time;
    private String novel_coin;
    private String progress;
    private String novel_desc;
    private String author_name;
    private String isbooks;
    private String free_type;
    private String company_type;
    private String company_name;
    private String read_num;
    private String share_url;
    private String discount_type;
    private String ispreferential;  //是否开启整本优惠
    private String iscount;          // 是否折扣.1开启
    private String pv;

    /**
     * The fields from user_name down to isfabulous describe a single evaluation, so one instance
     * may carry novel data, evaluation data or both. Nothing here enforces which group is filled.
     */
    private String user_name;
    private String user_litpic;
    private String evaluate_desc;
    private String score;
    private String number_points;
    private String evaluate_time;
    private String evaluate_id;
    private String isfabulous;            //是否已经被点赞


    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public String getNovel_score() {
        return novel_score;
    }

    public void setNovel_score(String novel_score) {
        this.novel_score = novel_score;
    }

    public String getNumber_words() {
        return number_words;
    }

    public void setNumber_words(String number_words) {
        this.number_words = number_words;
    }

    public String getNovel_nid() {
        return novel_nid;
    }

    public void setNovel_nid(String novel_nid) {
        this.novel_nid = novel_nid;
    }

    public String getNovel_name() {
        return novel_name;
    }

    public void setNovel_name(String novel_name) {
        this.novel_name = novel_name;
    }

    public String getNovel_litpic() {
        return novel_litpic;
    }

    public void setNovel_litpic(String novel_litpic) {
        this.novel_litpic = novel_litpic;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public String getChapter_rid() {
        return chapter_rid;
    }

    public void setChapter_rid(String chapter_rid) {
        this.chapter_rid = chapter_rid;
    }

    public String getChapter_rname() {
        return chapter_rname;
    }

    public void setChapter_rname(String chapter_rname) {
        this.chapter_rname = chapter_rname;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getNovel_coin() {
        return novel_coin;
    }

    public void setNovel_coin(String novel_coin) {
        this.novel_coin = novel_coin;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getNovel_desc() {
        return novel_desc;
    }

    public void setNovel_desc(String novel_desc) {
        this.novel_desc = novel_desc;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getIsbooks() {
        return isbooks;
    }

    public void setIsbooks(String isbooks) {
        this.isbooks = isbooks;
    }

    public String getFree_type() {
        return free_type;
    }

    public void setFree_type(String free_type) {
        this.free_type = free_type;
    }

    public String getCompany_type() {
        return company_type;
    }

    public void setCompany_type(String company_type) {
        this.company_type = company_type;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getRead_num() {
        return read_num;
    }

    public void setRead_num(String read_num) {
        this.read_num = read_num;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(String discount_type) {
        this.discount_type = discount_type;
    }

    public String getIspreferential() {
        return ispreferential;
    }

    public void setIspreferential(String ispreferential) {
        this.ispreferential = ispreferential;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    /**
     * TextUtils.isEmpty returns false for null or "", which also keeps equals from being called on
     * null. Otherwise only the exact string "1" gives true. For example, "1" gives true, while
     * "0", " 1", "true" and null all give false.
     */
    public boolean getIscount() {
        return TextUtils.isEmpty(iscount) ? false : iscount.equals("1");
    }

    /**
     * Stores the raw string and converts only on read, so the original value cannot be read back
     * through this class.
     */
    public void setIscount(String iscount) {
        this.iscount = iscount;
    }

    public String getEvaluate_id() {
        return evaluate_id;
    }

    public void setEvaluate_id(String evaluate_id) {
        this.evaluate_id = evaluate_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_litpic() {
        return user_litpic;
    }

    public void setUser_litpic(String user_litpic) {
        this.user_litpic = user_litpic;
    }

    public String getEvaluate_desc() {
        return evaluate_desc;
    }

    public void setEvaluate_desc(String evaluate_desc) {
        this.evaluate_desc = evaluate_desc;
    }

    public String getNumber_points() {
        return number_points;
    }

    public void setNumber_points(String number_points) {
        this.number_points = number_points;
    }

    /**
     * score belongs to the evaluation fields and is separate from novel_score. Both are kept as
     * unparsed Strings.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getEvaluate_time() {
        return evaluate_time;
    }

    public void setEvaluate_time(String evaluate_time) {
        this.evaluate_time = evaluate_time;
    }

    /**
     * Returned as the raw string with no boolean conversion, unlike iscount, so callers compare
     * the value themselves.
     */
    public String getIsfabulous() {
        return isfabulous;
    }

    public void setIsfabulous(String isfabulous) {
        this.isfabulous = isfabulous;
    }
}
