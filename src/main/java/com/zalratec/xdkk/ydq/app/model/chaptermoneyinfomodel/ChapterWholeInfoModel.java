/*
 * Price sheet for buying all remaining chapters or a typed-in count. It holds the chapter count
 * with its free and paid split, the original and current price, the discount, the coin balance and
 * the gifted coins. All values are Strings, so a caller parses them before arithmetic, and an
 * unset field is null rather than 0.
 */
package com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel;

/**
 * 批量下载：剩余全部章节（或手动输入的章节数）的价格信息
 * （getBuyChapterMoneyInfo 的 chapter_whole_info，getBuyChapterManualInfo 的 data）
 */
public class ChapterWholeInfoModel {

    private String chapter_after_num;   //可购买的章节数
    private String chapter_gratis_num;  //免费章节数
    private String chapter_pay_num;     //付费章节数
    private String should_beans_coin;   //原价
    private String present_price;       //现价
    private String buy_discount;        //折扣，"10"为不打折
    private String beans_coin;          //书币余额
    private String give_coin;           //赠送书币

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

    /**
     * This is the only setter in the class, so should_beans_coin is the one value a caller can
     * overwrite after the object is filled.
     */
    public void setShould_beans_coin(String should_beans_coin) {
        this.should_beans_coin = should_beans_coin;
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

    public String getGive_coin() {
        return give_coin;
    }
}
