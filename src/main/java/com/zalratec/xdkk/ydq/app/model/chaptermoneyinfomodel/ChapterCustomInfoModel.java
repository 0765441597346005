/*
 * Read-only price sheet for one custom batch-purchase option. It holds how many following chapters
 * the option covers, how they split into free and paid ones, the original and current price, the
 * discount and the coin balance. Every value is a String, so any sum or comparison needs parsing
 * first, and a missing field is null rather than 0.
 */
package com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel;

/**
 * 批量下载：自定义购买的一档（后N章）的价格信息（getBuyChapterMoneyInfo 的 chapter_custom_info）
 */
public class ChapterCustomInfoModel {

    private String chapter_after_num;   //购买的章节数
    private String chapter_gratis_num;  //免费章节数
    private String chapter_pay_num;     //付费章节数
    private String should_beans_coin;   //原价
    private String present_price;       //现价
    private String buy_discount;        //折扣，"10"为不打折
    private String beans_coin;          //书币余额

    public String getChapter_after_num() {
        return chapter_after_num;
    }

    public String getChapter_gratis_num() {
        return chapter_gratis_num;
    }

    public String getChapter_pay_num() {
        return chapter_pay_num;
    }

    public String getShould_beans_coin() {
        return should_beans_coin;
    }

    public String getPresent_price() {
        return present_price;
    }

    public String getBuy_discount() {
        return buy_discount;
    }

    public String getBeans_coin() {
        return beans_coin;
    }
}
