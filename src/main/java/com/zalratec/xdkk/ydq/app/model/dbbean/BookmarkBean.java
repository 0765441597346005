package com.zalratec.xdkk.ydq.app.model.dbbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 书签
 */
@Entity
public class BookmarkBean
{

    @Id
    private long id;
    public String novel_id;
    public String chapterName;
    public long addTime;
    public String readProgress;
    public String des;
    public int chapter_num;
    public int chapter_words;
    public int page_num;

    @Generated(hash = 632762768)
    public BookmarkBean(long id, String novel_id, String chapterName, long addTime,
            String readProgress, String des, int chapter_num, int chapter_words,
            int page_num) {
        this.id = id;
        this.novel_id = novel_id;
        this.chapterName = chapterName;
        this.addTime = addTime;
        this.readProgress = readProgress;
        this.des = des;
        this.chapter_num = chapter_num;
        this.chapter_words = chapter_words;
        this.page_num = page_num;
    }

    @Generated(hash = 650435284)
    public BookmarkBean() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNovel_id() {
        return this.novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public String getChapterName() {
        return this.chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public long getAddTime() {
        return this.addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getReadProgress() {
        return this.readProgress;
    }

    public void setReadProgress(String readProgress) {
        this.readProgress = readProgress;
    }

    public String getDes() {
        return this.des;
    }

    public void setDes(String des) {
        this.des = des;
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

    public int getPage_num() {
        return this.page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

}
