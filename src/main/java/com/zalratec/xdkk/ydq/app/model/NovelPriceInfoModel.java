/*
 * Models a response whose single DataBean holds eight ints: a coin balance, a progress value, a
 * chapter total, pay counts, a discount, a reality coin and a free chapter value. All of them are
 * primitives, so an unfilled DataBean reports 0 for each rather than null. Callers therefore
 * cannot tell a missing field from a real zero.
 */
package com.zalratec.xdkk.ydq.app.model;

public class NovelPriceInfoModel {

    private String ret_code;
    private String ret_msg;
    /**
     * Null until set; getData() on an unfilled model returns null, so check it before reading the
     * ints.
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

        private int user_coin;
        /**
         * Spelled without the final s, so its accessors are getNovel_progres and setNovel_progres.
         */
        private int novel_progres;
        private int chapter_total;
        private int chapter_pay_num;
        /**
         * chapter_pay_num and chapter_pay_total are separate ints, and nothing here keeps one at
         * or below the other.
         */
        private int chapter_pay_total;
        private int buy_discount;
        private int reality_coin;
        /**
         * The only camelCase field among these classes; every other field uses underscores, and
         * the accessors follow each field's own spelling.
         */
        private int freeChapter;

        public int getFreeChapter() {
            return freeChapter;
        }

        public void setFreeChapter(int freeChapter) {
            this.freeChapter = freeChapter;
        }

        public int getReality_coin() {
            return reality_coin;
        }

        public void setReality_coin(int reality_coin) {
            this.reality_coin = reality_coin;
        }

        public int getNovel_progres() {
            return novel_progres;
        }

        public void setNovel_progres(int novel_progres) {
            this.novel_progres = novel_progres;
        }

        public int getChapter_total() {
            return chapter_total;
        }

        public void setChapter_total(int chapter_total) {
            this.chapter_total = chapter_total;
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

    }
}
