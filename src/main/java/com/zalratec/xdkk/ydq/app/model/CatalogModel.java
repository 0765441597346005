/*
 * Plain holder for one chapter-list entry: the chapter's name, number and chapter_coin, some flags
 * about the chapter and the user, and paging values. Each getter returns its field unchanged and
 * each setter overwrites it, so unset String fields read as null and unset int fields as 0.
 */
package com.zalratec.xdkk.ydq.app.model;

public class CatalogModel {
    private String novel_nid;
    private String chapter_name;
    /**
     * chapter_num and chapter_coin are primitive ints. An entry whose values were never set
     * therefore reads as 0, and callers cannot tell that apart from a real 0.
     */
    private int chapter_num;
    private String company_type;
    /**
     * isfree, user_iscount, user_isvip, free_type and ismonthly are kept as raw strings. Nothing
     * here turns them into booleans, unlike getIscount in NovelInfoModel and UserInfoModel.
     */
    private String isfree;
    private int chapter_coin;
    private String user_iscount;
    private String user_isvip;
    private String beans_coin;


    private String free_type;//是否限时免费
    private String ismonthly;
    /**
     * 总的页码
     */
    private String total_page;

    /**
     * 当前的页码
     */
    private String count;


    public String getNovel_nid() {
        return novel_nid;
    }

    public void setNovel_nid(String novel_nid) {
        this.novel_nid = novel_nid;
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

    public String getCompany_type() {
        return company_type;
    }

    public void setCompany_type(String company_type) {
        this.company_type = company_type;
    }

    public String getIsfree() {
        return isfree;
    }

    public void setIsfree(String isfree) {
        this.isfree = isfree;
    }

    public int getChapter_coin() {
        return chapter_coin;
    }

    public void setChapter_coin(int chapter_coin) {
        this.chapter_coin = chapter_coin;
    }

    public String getUser_iscount() {
        return user_iscount;
    }

    public void setUser_iscount(String user_iscount) {
        this.user_iscount = user_iscount;
    }

    public String getUser_isvip() {
        return user_isvip;
    }

    public void setUser_isvip(String user_isvip) {
        this.user_isvip = user_isvip;
    }

    public String getBeans_coin() {
        return beans_coin;
    }

    public void setBeans_coin(String beans_coin) {
        this.beans_coin = beans_coin;
    }

    public String getFree_type() {
        return free_type;
    }

    public void setFree_type(String free_type) {
        this.free_type = free_type;
    }

    public String getIsmonthly() {
        return ismonthly;
    }

    public void setIsmonthly(String ismonthly) {
        this.ismonthly = ismonthly;
    }


    /**
     * total_page and count are Strings, so comparing the current page with the total needs parsing
     * first. Compared as text, "10" sorts before "9".
     */
    public String getTotal_page() {
        return total_page;
    }

    public void setTotal_page(String total_page) {
        this.total_page = total_page;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
