/*
 * LitePal-persisted bookmark. Extending DataSupport maps the private fields to table columns, so
 * instances can be saved and queried as rows. Each bookmark pairs a novel_id with a chapterName,
 * chapterNum, startPosition, content and addDate.
 */
package com.zalratec.xdkk.ydq.app.model.litepal;

import org.litepal.crud.DataSupport;

public class BookMarksModel extends DataSupport {
    private String novel_id;
    private String chapterName;
    /**
     * addDate is a long with no unit fixed here, so readers must match whatever the writer stored.
     * An unset value reads as 0.
     */
    private long addDate;
    private String content;
    private int chapterNum;
    private int startPosition;

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
