/*
 * Wraps a single long bookshelf time; until it is set it reads 0, the Java default for long.
 */
package com.zalratec.xdkk.ydq.app.http.bean;

public class DownloadBoolRackPostBean {

    private long bookshelf_time;

    public long getBookshelf_time() {
        return bookshelf_time;
    }

    public void setBookshelf_time(long bookshelf_time) {
        this.bookshelf_time = bookshelf_time;
    }
}
