package com.zalratec.xdkk.ydq.app.model.dbbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 数据库存储章节信息数据
 */
@Entity
public class NovelChapterBean
{
    /**
     * {
     * "chapter_id": "c624af088e644a109c1a22a2bb290f12",
     * "novel_id": "7ca5dcb4f4ae40469f2f7b3a7ba12f8d",
     * "chapter_num": 6,
     * "chapter_name": "第6章 灯笼事件",
     * "chapter_words": 0,
     * "chapter_coin": 5,
     * "chapter_is_free": 0
     * }
     */
    @Id
    private String chapter_id;
    private String novel_id;
    private int chapter_num;
    private String chapter_name;
    private long chapter_words;
    private long chapter_coin;
    private int chapter_is_free;

    @Generated(hash = 105564071)
    public NovelChapterBean(String chapter_id, String novel_id, int chapter_num,
                            String chapter_name, long chapter_words, long chapter_coin,
                            int chapter_is_free) {
        this.chapter_id = chapter_id;
        this.novel_id = novel_id;
        this.chapter_num = chapter_num;
        this.chapter_name = chapter_name;
        this.chapter_words = chapter_words;
        this.chapter_coin = chapter_coin;
        this.chapter_is_free = chapter_is_free;
    }

    @Generated(hash = 785585023)
    public NovelChapterBean() {
    }

    public String getChapter_id() {
        return this.chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getNovel_id() {
        return this.novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public int getChapter_num() {
        return this.chapter_num;
    }

    public void setChapter_num(int chapter_num) {
        this.chapter_num = chapter_num;
    }

    public String getChapter_name() {
        return this.chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public long getChapter_words() {
        return this.chapter_words;
    }

    public void setChapter_words(long chapter_words) {
        this.chapter_words = chapter_words;
    }

    public long getChapter_coin() {
        return this.chapter_coin;
    }

    public void setChapter_coin(long chapter_coin) {
        this.chapter_coin = chapter_coin;
    }

    public int getChapter_is_free() {
        return this.chapter_is_free;
    }

    public void setChapter_is_free(int chapter_is_free) {
        this.chapter_is_free = chapter_is_free;
    }
}
