/*
 * LitePal-persisted chapter row. Extending DataSupport maps these private fields to columns. It
 * carries CatalogModel's chapter data plus a novel_id next to novel_nid.
 */
package com.zalratec.xdkk.ydq.app.model.litepal;

import org.litepal.crud.DataSupport;

public class ChapterModel extends DataSupport {
    private String novel_nid;
    private String chapter_name;
    private int chapter_num;
    private String novel_id;
    private String company_type;
    /**
     * isfree is an int here but a String in CatalogModel, so copying between the two classes needs
     * a conversion. An unset row reads as 0.
     */
    private int isfree;
    private int chapter_coin;

    public String getNovel_id() {
        return novel_id;
    }

    public void setNovel_id(String novel_id) {
        this.novel_id = novel_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public int getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(int chapter_num) {
        this.chapter_num = chapter_num;
    }

    public String getNovel_nid() {
        return novel_nid;
    }

    public void setNovel_nid(String novel_nid) {
        this.novel_nid = novel_nid;
    }

    public String getCompany_type() {
        return company_type;
    }

    public void setCompany_type(String company_type) {
        this.company_type = company_type;
    }

    public int getIsfree() {
        return isfree;
    }

    public void setIsfree(int isfree) {
        this.isfree = isfree;
    }

    public int getChapter_coin() {
        return chapter_coin;
    }

    public void setChapter_coin(int chapter_coin) {
        this.chapter_coin = chapter_coin;
    }
}
