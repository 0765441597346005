/*
 * Names one chapter to load with a String novel id and an int chapter number; the number reads 0
 * if never set.
 */
package com.zalratec.xdkk.ydq.app.http.bean;

public class LoadChapterContentBean {

    private String novel_id;
    private int chapter_num;

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public int getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(int chapter_num) {
        this.chapter_num = chapter_num;
    }
}
