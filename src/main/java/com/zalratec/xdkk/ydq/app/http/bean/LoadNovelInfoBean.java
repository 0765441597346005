/*
 * Holds a single String novel id, which stays null until setNovel_id is called.
 */
package com.zalratec.xdkk.ydq.app.http.bean;

public class LoadNovelInfoBean {
    private String novel_id;

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }
}
