/*
 * Holds the same four values as LoginPostBean plus three Strings: channel name, app id and a
 * weixin code. It does not inherit from LoginPostBean, so the shared fields are declared again
 * here. A caller moving values from one bean to the other must copy each field by hand.
 */
package com.zalratec.xdkk.ydq.app.http.bean;

public class LoginWeChatPostBean {

    private String channel_name;
    private String app_id;
    private long bookshelf_time;
    /**
     * Stored as given: null stays null, and the code is neither trimmed nor checked here.
     */
    private String weixin_code;
    private String device_code;
    /**
     * phone_os and initial_install are both ints that default to 0, so building the bean without
     * calling their setters leaves 0 in each.
     */
    private int phone_os;
    private int initial_install;

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public long getBookshelf_time() {
        return bookshelf_time;
    }

    public void setBookshelf_time(long bookshelf_time) {
        this.bookshelf_time = bookshelf_time;
    }

    public String getWeixin_code() {
        return weixin_code;
    }

    public void setWeixin_code(String weixin_code) {
        this.weixin_code = weixin_code;
    }

    public String getDevice_code() {
        return device_code;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public int getPhone_os() {
        return phone_os;
    }

    public void setPhone_os(int phone_os) {
        this.phone_os = phone_os;
    }

    public int getInitial_install() {
        return initial_install;
    }

    public void setInitial_install(int initial_install) {
        this.initial_install = initial_install;
    }

}
