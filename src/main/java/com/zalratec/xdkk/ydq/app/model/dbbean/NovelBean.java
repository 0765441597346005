package com.zalratec.xdkk.ydq.app.model.dbbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 数据库内容数据
 */
@Entity
public class NovelBean
{
    @Id
    private String novel_id;
    private String novel_name;
    private int novel_score;
    private long novel_words;
    private String novel_img;
    private String novel_label;
    private String last_chapter_name;
    private long chapter_update_time;
    private int novel_progress;
    private String novel_desc;
    private String author_name;
    private long read_num;
    private String novel_share_url;

    @Generated(hash = 1859745927)
    public NovelBean(String novel_id, String novel_name, int novel_score,
                     long novel_words, String novel_img, String novel_label,
                     String last_chapter_name, long chapter_update_time,
                     int novel_progress, String novel_desc, String author_name,
                     long read_num, String novel_share_url) {
        this.novel_id = novel_id;
        this.novel_name = novel_name;
        this.novel_score = novel_score;
        this.novel_words = novel_words;
        this.novel_img = novel_img;
        this.novel_label = novel_label;
        this.last_chapter_name = last_chapter_name;
        this.chapter_update_time = chapter_update_time;
        this.novel_progress = novel_progress;
        this.novel_desc = novel_desc;
        this.author_name = author_name;
        this.read_num = read_num;
        this.novel_share_url = novel_share_url;
    }

    @Generated(hash = 1400777988)
    public NovelBean() {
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

    public int getNovel_score() {
        return this.novel_score;
    }

    public void setNovel_score(int novel_score) {
        this.novel_score = novel_score;
    }

    public long getNovel_words() {
        return this.novel_words;
    }

    public void setNovel_words(long novel_words) {
        this.novel_words = novel_words;
    }

    public String getNovel_img() {
        return this.novel_img;
    }

    public void setNovel_img(String novel_img) {
        this.novel_img = novel_img;
    }

    public String getNovel_label() {
        return this.novel_label;
    }

    public void setNovel_label(String novel_label) {
        this.novel_label = novel_label;
    }

    public String getLast_chapter_name() {
        return this.last_chapter_name;
    }

    public void setLast_chapter_name(String last_chapter_name) {
        this.last_chapter_name = last_chapter_name;
    }

    public long getChapter_update_time() {
        return this.chapter_update_time;
    }

    public void setChapter_update_time(long chapter_update_time) {
        this.chapter_update_time = chapter_update_time;
    }

    public int getNovel_progress() {
        return this.novel_progress;
    }

    public void setNovel_progress(int novel_progress) {
        this.novel_progress = novel_progress;
    }

    public String getNovel_desc() {
        return this.novel_desc;
    }

    public void setNovel_desc(String novel_desc) {
        this.novel_desc = novel_desc;
    }

    public String getAuthor_name() {
        return this.author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public long getRead_num() {
        return this.read_num;
    }

    public void setRead_num(long read_num) {
        this.read_num = read_num;
    }

	public String getNovel_share_url() {
		return novel_share_url;
	}

	public void setNovel_share_url(String novel_share_url) {
		this.novel_share_url = novel_share_url;
	}

}
