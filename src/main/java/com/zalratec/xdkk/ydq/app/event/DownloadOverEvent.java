/*
 * Carries the number of a chapter whose download has finished to whoever listens for it.
 */
package com.zalratec.xdkk.ydq.app.event;

/**
 * 章节文件下载完成的事件，chapter 为下载完成的章节号
 */
public class DownloadOverEvent {

    private int chapter;

    public DownloadOverEvent(int chapter) {
        this.chapter = chapter;
    }

    public int getChapter() {
        return chapter;
    }
}
