package com.zalratec.xdkk.ydq.app.model.dbbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 数据库存储用户信息的数据
 */
@Entity
public class UserBean
{

    /**
     * user_id : 用户id
     * is_tourist : 是否是游客用户
     * user_name : 用户昵称
     * user_age : 用户年龄
     * user_sex : 性别 1:男 2:女 3:第三性
     * user_city : 用户所在城市
     * user_img : 用户头像
     * phone_num : 手机号
     * user_coin : 金币
     * vip_expire : vip到期时间
     * bookshelf_time : 书架最后更新的时间戳
     */
    @Id
    private String user_id;
    private int is_tourist;
    private String user_name;
    private String user_age;
    private int user_sex;
    private String user_city;
    private String user_img;
    private String phone_num;
    private long user_coin;
    private long vip_expire;
    private long bookshelf_time;
    private long update_time;

    @Generated(hash = 344095277)
    public UserBean(String user_id, int is_tourist, String user_name,
            String user_age, int user_sex, String user_city, String user_img,
            String phone_num, long user_coin, long vip_expire,
            long bookshelf_time, long update_time) {
        this.user_id = user_id;
        this.is_tourist = is_tourist;
        this.user_name = user_name;
        this.user_age = user_age;
        this.user_sex = user_sex;
        this.user_city = user_city;
        this.user_img = user_img;
        this.phone_num = phone_num;
        this.user_coin = user_coin;
        this.vip_expire = vip_expire;
        this.bookshelf_time = bookshelf_time;
        this.update_time = update_time;
    }

    @Generated(hash = 276456796)
    public UserBean() {
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getIs_tourist() {
        return this.is_tourist;
    }

    public void setIs_tourist(int is_tourist) {
        this.is_tourist = is_tourist;
    }

    public String getUser_name() {
        return this.user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_age() {
        return this.user_age;
    }

    public void setUser_age(String user_age) {
        this.user_age = user_age;
    }

    public int getUser_sex() {
        return this.user_sex;
    }

    public void setUser_sex(int user_sex) {
        this.user_sex = user_sex;
    }

    public String getUser_city() {
        return this.user_city;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }

    public String getUser_img() {
        return this.user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getPhone_num() {
        return this.phone_num;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public long getUser_coin() {
        return this.user_coin;
    }

    public void setUser_coin(long user_coin) {
        this.user_coin = user_coin;
    }

    public long getVip_expire() {
        return this.vip_expire;
    }

    public void setVip_expire(long vip_expire) {
        this.vip_expire = vip_expire;
    }

    public long getBookshelf_time() {
        return this.bookshelf_time;
    }

    public void setBookshelf_time(long bookshelf_time) {
        this.bookshelf_time = bookshelf_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
