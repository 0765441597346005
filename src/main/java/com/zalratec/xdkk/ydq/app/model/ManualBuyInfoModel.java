/*
 * Models a response whose single DataBean holds six ints: pay count and pay total, a discount, the
 * user coin count, a reality chapter and a reality coin. It mirrors the pay fields of
 * CustomChapterInfo but keeps user_coin beside them, where CustomChapterInfo keeps it one level
 * up, so the same getter names reach the values by a shorter path.
 */
package com.zalratec.xdkk.ydq.app.model;

public class ManualBuyInfoModel {

    private String ret_code;
    private String ret_msg;
    /**
     * Null until set; getData() on an empty model returns null rather than a default DataBean.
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

    public static class DataBean {

        private int chapter_pay_num;
        private int chapter_pay_total;
        /**
         * A plain int that nothing here bounds or relates to the other fields, so any range rule
         * must be enforced by the caller.
         */
        private int buy_discount;
        private int user_coin;
        private int reality_chapter;
        private int reality_coin;

        public int getReality_coin() {
            return reality_coin;
        }

        public void setReality_coin(int reality_coin) {
            this.reality_coin = reality_coin;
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

        public int getUser_coin() {
            return user_coin;
        }

        public void setUser_coin(int user_coin) {
            this.user_coin = user_coin;
        }

        public int getReality_chapter() {
            return reality_chapter;
        }

        public void setReality_chapter(int reality_chapter) {
            this.reality_chapter = reality_chapter;
        }
    }
}
