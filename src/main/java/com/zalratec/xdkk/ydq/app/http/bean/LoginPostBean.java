/*
 * Groups the four values of a login request: a long bookshelf time, a String device code and two
 * int fields. The primitive fields read 0 until set, so an unset value cannot be told apart from
 * an explicit 0. LoginWeChatPostBean repeats all four and adds three String fields.
 */
package com.zalratec.xdkk.ydq.app.http.bean;

public class LoginPostBean {

    private long bookshelf_time;
    private String device_code;
    private int phone_os;
    private int initial_install;

    public long getBookshelf_time() {
        return bookshelf_time;
    }

    public void setBookshelf_time(long bookshelf_time) {
        this.bookshelf_time = bookshelf_time;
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
