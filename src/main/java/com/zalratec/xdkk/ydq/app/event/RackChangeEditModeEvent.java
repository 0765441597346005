/*
 * Describes one bookshelf event: the id, taken from the constants below, tells a receiver which of
 * the other fields carries meaning.
 */
package com.zalratec.xdkk.ydq.app.event;

/**
 * desc: 书架修改编辑模式，bar的开闭状态，书架是否有数据
 */

public class RackChangeEditModeEvent {

    public static final int BOOK_NUM = 500;
    /**
     * 开闭标志
     */
    public static final int OPEN = 600;
    /**
     * 跳转
     */
    public static final int JUMP = 700;

    /**
     * 跳转
     */
    public static final int JUMP_INVITE = 701;
    /**
     * 登录框提示去升级微信
     */
    public static final int LOGIN_ALERT_CHANGE = 900;

    /**
     * 左右滑动ViewPager跳转
     */
    public static final int VIEW_PAGER = 800;

    /**
     * Selects the kind of event. Receivers compare it with the constants above.
     */
    private int id;
    private boolean isBarOpen;
    private int bookNum;

    /**
     * Sets the bar flag. bookNum stays at its default of 0.
     */
    public RackChangeEditModeEvent(int id, boolean isBarOpne) {
        this.id = id;
        this.isBarOpen = isBarOpne;
    }

    /**
     * Sets the book count. isBarOpen stays at its default of false.
     */
    public RackChangeEditModeEvent(int id, int num) {
        this.bookNum = num;
        this.id = id;
    }

    /**
     * Neither payload field is set, so both keep their defaults.
     */
    public RackChangeEditModeEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isBarOpen() {
        return isBarOpen;
    }

    public void setBarOpen(boolean barOpen) {
        isBarOpen = barOpen;
    }

    public int getBookNum() {
        return bookNum;
    }

    public void setBookNum(int num) {
        this.bookNum = num;
    }
}
