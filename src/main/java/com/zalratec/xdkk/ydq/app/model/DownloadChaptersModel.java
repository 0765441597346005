package com.zalratec.xdkk.ydq.app.model;

/**
 * One chapter to download: the novel and the 1-based chapter number as a string.
 */
public class DownloadChaptersModel {

    private String novel_id;
    private String chapter_num;

    public DownloadChaptersModel(String novel_id, String chapter_num) {
        this.novel_id = novel_id;
        this.chapter_num = chapter_num;
    }

    public String getChapter_num() {
        return chapter_num;
    }
}
