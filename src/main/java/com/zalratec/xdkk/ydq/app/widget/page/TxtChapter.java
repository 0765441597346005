package com.zalratec.xdkk.ydq.app.widget.page;

/**
 * One chapter of the catalog as the reader sees it. chapter_id is the 1-based chapter number as
 * a string (it also names the chapter's cache file); is_free means the chapter can be read
 * without buying.
 */
public class TxtChapter {
    String chapter_id;
    String title;
    public boolean is_free;

    public String getChapter_id() {
        return chapter_id;
    }

    public String getTitle() {
        return title;
    }
}
