package com.zalratec.xdkk.ydq.app.model.dbbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.List;

/**
 * 阅读记录
 */
@Entity
public class ReadRecordBean
{
    @Id
    private String id;
    private String novel_id;
    private String user_id;
    private String novel_name;
    private String novel_img;
    private String author_name;
    private String read_progress;
    private long read_time;
    private int chapter_num;
    private int chapter_words;

    /** The book's chapter list, handed to the reader; not stored. */
    @Transient
    private List<NovelChapterBean> novelChapterList;

    @Generated
    public ReadRecordBean(String id, String novel_id, String user_id,
            String novel_name, String novel_img, String author_name,
            String read_progress, long read_time, int chapter_num,
            int chapter_words) {
        this.id = id;
        this.novel_id = novel_id;
        this.user_id = user_id;
        this.novel_name = novel_name;
        this.novel_img = novel_img;
        this.author_name = author_name;
        this.read_progress = read_progress;
        this.read_time = read_time;
        this.chapter_num = chapter_num;
        this.chapter_words = chapter_words;
    }

    @Generated
    public ReadRecordBean() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNovel_id() {
        return this.novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public String getRead_progress() {
        return this.read_progress;
    }

    public void setRead_progress(String read_progress) {
        this.read_progress = read_progress;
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

    public List<NovelChapterBean> getNovelChapterList() {
        return novelChapterList;
    }

    public void setNovelChapterList(List<NovelChapterBean> novelChapterList) {
        this.novelChapterList = novelChapterList;
    }
}
