/*
 * Mutable holder for five boolean flags and three int values that are filled either all at once
 * through the eight-argument constructor or one at a time through setters. No value is validated
 * or derived here, so any combination of flags and any int, including negatives, is stored as
 * given.
 */
package com.zalratec.xdkk.ydq.app.model.event;

public class BackAutoBuyEvent {
    private boolean isNeedAutoBuy;
    private boolean isLong;
    private boolean isBuy;
    private boolean isSingleChapter;
    private boolean setAutoBuy;
    private int current_chapter;
    private int chapter_after_num;
    private int reality_chapter;

    /**
     * Leaves every flag false and every int 0 until setters are called.
     */
    public BackAutoBuyEvent(){
        super();
    }
    /**
     * Arguments are positional, with five booleans followed by three ints, so swapping two
     * adjacent flags or counts still compiles and silently stores the wrong value.
     */
    public BackAutoBuyEvent(boolean isNeedAutoBuy,boolean isLong,boolean isBuy,boolean isSingleChapter,boolean setAutoBuy,int current_chapter,int chapter_after_num,int reality_chapter){
        this.isNeedAutoBuy = isNeedAutoBuy;
        this.isLong = isLong;
        this.isBuy = isBuy;
        this.isSingleChapter = isSingleChapter;
        this.setAutoBuy = setAutoBuy;
        this.current_chapter = current_chapter;
        this.chapter_after_num = chapter_after_num;
        this.reality_chapter = reality_chapter;
    }

    public boolean isNeedAutoBuy() {
        return isNeedAutoBuy;
    }

    public void setNeedAutoBuy(boolean needAutoBuy) {
        isNeedAutoBuy = needAutoBuy;
    }

    public boolean isLong() {
        return isLong;
    }

    public void setLong(boolean aLong) {
        isLong = aLong;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public boolean isSingleChapter() {
        return isSingleChapter;
    }

    public void setSingleChapter(boolean singleChapter) {
        isSingleChapter = singleChapter;
    }

    public boolean isSetAutoBuy() {
        return setAutoBuy;
    }

    /**
     * The accessor pair is isSetAutoBuy and setSetAutoBuy because the field is named setAutoBuy
     * without an "is" prefix, unlike the other flags.
     */
    public void setSetAutoBuy(boolean setAutoBuy) {
        this.setAutoBuy = setAutoBuy;
    }

    public int getCurrent_chapter() {
        return current_chapter;
    }

    public void setCurrent_chapter(int current_chapter) {
        this.current_chapter = current_chapter;
    }

    public int getChapter_after_num() {
        return chapter_after_num;
    }

    public void setChapter_after_num(int chapter_after_num) {
        this.chapter_after_num = chapter_after_num;
    }

    public int getReality_chapter() {
        return reality_chapter;
    }

    public void setReality_chapter(int reality_chapter) {
        this.reality_chapter = reality_chapter;
    }
}
