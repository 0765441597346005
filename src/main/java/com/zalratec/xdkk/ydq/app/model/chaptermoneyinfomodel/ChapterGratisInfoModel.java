/*
 * Read-only holder for the free-chapter part of the batch-download prices: the number of free
 * chapters, the coins due, the balance and the gifted coins. All of these are Strings that a
 * caller must parse before doing any arithmetic.
 */
package com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel;

/**
 * 批量下载：免费章节的信息（getBuyChapterMoneyInfo 的 chapter_gratis_info）
 */
public class ChapterGratisInfoModel {

    private String chapter_gratis_num;  //免费章节数
    private String should_beans_coin;   //应付书币
    private String beans_coin;          //书币余额
    private String give_coin;           //赠送书币

    public String getChapter_gratis_num() {
        return chapter_gratis_num;
    }

    public String getShould_beans_coin() {
        return should_beans_coin;
    }

    public String getBeans_coin() {
        return beans_coin;
    }

    public String getGive_coin() {
        return give_coin;
    }
}
