/*
 * Holder for a user's account data: id, name, picture, sex, bound phone, coin balances and totals,
 * a discount flag with count_time, and type with jump_link. Its fields have no access modifier, so
 * classes in the same package can read and write them directly without going through the setters.
 * getIscount is the only accessor that changes its field's value on the way out.
 */
package com.zalratec.xdkk.ydq.app.model;

import android.text.TextUtils;

public class UserInfoModel {
    String user_id;
    String user_name;
    String user_litpic;
    String count_time;
    String iscount;
    String beans_coin;
    String total_revenue;
    String give_coin;
    String user_sex;
    String bind_phone;
    /**
     * id is stored separately from user_id, and the class does not relate the two.
     */
    String id;
    String isOwn;
    String total_disciple;
    String type;
    String jump_link;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsOwn() {
        return isOwn;
    }

    public void setIsOwn(String isOwn) {
        this.isOwn = isOwn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGive_coin() {
        return give_coin;
    }

    public void setGive_coin(String give_coin) {
        this.give_coin = give_coin;
    }

    /**
     * Same rule as NovelInfoModel.getIscount, written with the test inverted. A non-empty value
     * gives true only when it equals "1", and null or empty gives false without calling equals.
     * For example, "1" gives true, while "0" and null give false.
     */
    public boolean getIscount() {
        return !TextUtils.isEmpty(iscount) ? iscount.equals("1") : false;
    }

    public void setIscount(String iscount) {
        this.iscount = iscount;
    }

    public String getCount_time() {
        return count_time;
    }

    public void setCount_time(String count_time) {
        this.count_time = count_time;
    }

    public String getUser_litpic() {
        return user_litpic;
    }

    public void setUser_litpic(String user_litpic) {
        this.user_litpic = user_litpic;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBeans_coin() {
        return beans_coin;
    }

    public void setBeans_coin(String beans_coin) {
        this.beans_coin = beans_coin;
    }

    public String getTotal_revenue() {
        return total_revenue;
    }

    public void setTotal_revenue(String total_revenue) {
        this.total_revenue = total_revenue;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    public String getBind_phone() {
        return bind_phone;
    }

    public void setBind_phone(String bind_phone) {
        this.bind_phone = bind_phone;
    }

    public String getTotal_disciple() {
        return total_disciple;
    }

    public void setTotal_disciple(String total_disciple) {
        this.total_disciple = total_disciple;
    }

    public String getJump_link() {
        return jump_link;
    }

    public void setJump_link(String jump_link) {
        this.jump_link = jump_link;
    }
}
