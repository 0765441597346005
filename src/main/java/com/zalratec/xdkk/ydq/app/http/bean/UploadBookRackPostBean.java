/*
 * Pairs one String novel id with one String action; both start null, and the action text is stored
 * without any check against allowed values.
 */
package com.zalratec.xdkk.ydq.app.http.bean;

public class UploadBookRackPostBean {

    private String novel_id;
    private String novel_action;

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public String getNovel_action() {
        return novel_action;
    }

    public void setNovel_action(String novel_action) {
        this.novel_action = novel_action;
    }
}
