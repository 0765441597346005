/*
 * All three fields are strings, so the seconds and the 0 or 1 method code need parsing before use;
 * for example, Alipay is the value "1".
 */
package com.zalratec.xdkk.ydq.app.model;

/**
 * 收益（提现）记录：时间（秒）、提现方式（0微信，1支付宝）、金额
 */
public class TotalIncomeRecordModel {

    private String time;
    private String withdrawal_method;
    private String cash_withdrawal;

    public String getTime() {
        return time;
    }

    public String getWithdrawal_method() {
        return withdrawal_method;
    }

    public String getCash_withdrawal() {
        return cash_withdrawal;
    }
}
