package com.zalratec.xdkk.ydq.app.model.dbbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 书架列表
 */
@Entity
public class BookShelfBean
{
    @Id
    private String id;
    private String user_id;
    private String novel_id;
    private String novel_name;
    private String novel_img;
    private String author_name;
    private String reading_progress;
    private long read_time;
    private int chapter_num;
    private int chapter_words;
    private String action_type;
    private int report_flag; //是否书籍吐槽 0未吐槽 1已吐槽
    private int auto_buy;

    @Generated(hash = 839488587)
    public BookShelfBean(String id, String user_id, String novel_id,
                         String novel_name, String novel_img, String author_name,
                         String reading_progress, long read_time, int chapter_num,
                         int chapter_words, String action_type, int report_flag,
                         int auto_buy) {
        this.id = id;
        this.user_id = user_id;
        this.novel_id = novel_id;
        this.novel_name = novel_name;
        this.novel_img = novel_img;
        this.author_name = author_name;
        this.reading_progress = reading_progress;
        this.read_time = read_time;
        this.chapter_num = chapter_num;
        this.chapter_words = chapter_words;
        this.action_type = action_type;
        this.report_flag = report_flag;
        this.auto_buy = auto_buy;
    }

    public BookShelfBean(){}
    public String getId() {
        return this.id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getUser_id() {
        return this.user_id;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public String getNovel_id() {
        return this.novel_id;
    }
    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }
    public String getNovel_name() {
        return this.novel_name;
    }
    public void setNovel_name(String novel_name) {
        this.novel_name = novel_name;
    }
    public String getNovel_img() {
        return this.novel_img;
    }
    public void setNovel_img(String novel_img) {
        this.novel_img = novel_img;
    }
    public String getAuthor_name() {
        return this.author_name;
    }
    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }
    public String getReading_progress() {
        return this.reading_progress;
    }
    public void setReading_progress(String reading_progress) {
        this.reading_progress = reading_progress;
    }
    public long getRead_time() {
        return this.read_time;
    }
    public void setRead_time(long read_time) {
        this.read_time = read_time;
    }
    public int getChapter_num() {
        return this.chapter_num;
    }
    public void setChapter_num(int chapter_num) {
        this.chapter_num = chapter_num;
    }
    public int getChapter_words() {
        return this.chapter_words;
    }
    public void setChapter_words(int chapter_words) {
        this.chapter_words = chapter_words;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public int getReport_flag() {
        return report_flag;
    }

    public void setReport_flag(int report_flag) {
        this.report_flag = report_flag;
    }

    public int getAuto_buy() {
        return auto_buy;
    }

    public void setAuto_buy(int auto_buy) {
        this.auto_buy = auto_buy;
    }
}
