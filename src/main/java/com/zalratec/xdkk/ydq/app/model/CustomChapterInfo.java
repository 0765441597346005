/*
 * Models a response whose single DataBean holds a user coin balance, one ChapterRemainBean and a
 * list of ChapterAfterBean entries. The two nested entry types carry the same five pay, discount
 * and reality fields and differ only in chapter_num versus chapter_after_num. They share no
 * supertype, so code that treats them alike must read each class separately. ManualBuyInfoModel
 * and NovelPriceInfoModel repeat several of these field names in their own DataBean classes.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.util.List;

public class CustomChapterInfo {

    private String ret_code;
    private String ret_msg;
    /**
     * A single object here, unlike the list-shaped data of BookRackBannerBean; it is null until
     * set, so getData().getUser_coin() throws NullPointerException on an unfilled model.
     */
    private DataBean data;

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A static nested type, so new CustomChapterInfo.DataBean() can be built directly and attached
     * with setData.
     */
    public static class DataBean {

        /**
         * An int, so the largest balance it holds is 2147483647; passing a long requires an
         * explicit cast that wraps larger values, and (int) 3000000000L becomes -1294967296.
         */
        private int user_coin;
        private ChapterRemainBean chapter_remain;
        /**
         * Null until set; the getter exposes the stored list, so sorting or filtering its result
         * reorders this model's own entries.
         */
        private List<ChapterAfterBean> chapter_after;

        public int getUser_coin() {
            return user_coin;
        }

        public void setUser_coin(int user_coin) {
            this.user_coin = user_coin;
        }

        public ChapterRemainBean getChapter_remain() {
            return chapter_remain;
        }

        public void setChapter_remain(ChapterRemainBean chapter_remain) {
            this.chapter_remain = chapter_remain;
        }

        public List<ChapterAfterBean> getChapter_after() {
            return chapter_after;
        }

        public void setChapter_after(List<ChapterAfterBean> chapter_after) {
            this.chapter_after = chapter_after;
        }

        /**
         * Six int fields keyed by chapter_num; each reads 0 until set.
         */
        public static class ChapterRemainBean {

            private int chapter_num;
            private int chapter_pay_num;
            private int chapter_pay_total;
            private int buy_discount;
            private int reality_chapter;
            private int reality_coin;

            public int getReality_coin() {
                return reality_coin;
            }

            public void setReality_coin(int reality_coin) {
                this.reality_coin = reality_coin;
            }

            public int getChapter_num() {
                return chapter_num;
            }

            public void setChapter_num(int chapter_num) {
                this.chapter_num = chapter_num;
            }

            public int getChapter_pay_num() {
                return chapter_pay_num;
            }

            public void setChapter_pay_num(int chapter_pay_num) {
                this.chapter_pay_num = chapter_pay_num;
            }

            public int getChapter_pay_total() {
                return chapter_pay_total;
            }

            public void setChapter_pay_total(int chapter_pay_total) {
                this.chapter_pay_total = chapter_pay_total;
            }

            public int getBuy_discount() {
                return buy_discount;
            }

            public void setBuy_discount(int buy_discount) {
                this.buy_discount = buy_discount;
            }

            public int getReality_chapter() {
                return reality_chapter;
            }

            public void setReality_chapter(int reality_chapter) {
                this.reality_chapter = reality_chapter;
            }
        }

        /**
         * The same fields as ChapterRemainBean, except that chapter_after_num replaces
         * chapter_num; converting between the two means copying each field one by one.
         */
        public static class ChapterAfterBean {

            private int chapter_after_num;
            private int chapter_pay_num;
            private int chapter_pay_total;
            private int buy_discount;
            private int reality_chapter;
            private int reality_coin;

            public int getReality_coin() {
                return reality_coin;
            }

            public void setReality_coin(int reality_coin) {
                this.reality_coin = reality_coin;
            }

            public int getChapter_after_num() {
                return chapter_after_num;
            }

            public void setChapter_after_num(int chapter_after_num) {
                this.chapter_after_num = chapter_after_num;
            }

            public int getChapter_pay_num() {
                return chapter_pay_num;
            }

            public void setChapter_pay_num(int chapter_pay_num) {
                this.chapter_pay_num = chapter_pay_num;
            }

            public int getChapter_pay_total() {
                return chapter_pay_total;
            }

            public void setChapter_pay_total(int chapter_pay_total) {
                this.chapter_pay_total = chapter_pay_total;
            }

            public int getBuy_discount() {
                return buy_discount;
            }

            public void setBuy_discount(int buy_discount) {
                this.buy_discount = buy_discount;
            }

            public int getReality_chapter() {
                return reality_chapter;
            }

            public void setReality_chapter(int reality_chapter) {
                this.reality_chapter = reality_chapter;
            }
        }
    }
}
