/*
 * Immutable-by-construction snapshot of a bar-open flag, a book count and a select-all flag, with
 * setters that allow later changes.
 */
package com.zalratec.xdkk.ydq.app.model.event;

public class RackChangeEditModeEvent {
    private boolean isBarOpen;
    private int bookCount;
    private boolean isSelectAll;

    /**
     * This is the only constructor, so a caller must supply all three values and there is no
     * default state.
     */
    public RackChangeEditModeEvent(boolean isBarOpen, int bookCount, boolean isSelectAll) {
        this.isBarOpen = isBarOpen;
        this.bookCount = bookCount;
        this.isSelectAll = isSelectAll;
    }

    public boolean isSelectAll() {
        return isSelectAll;
    }

    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
    }

    public boolean isBarOpen() {
        return isBarOpen;
    }

    public void setBarOpen(boolean barOpen) {
        isBarOpen = barOpen;
    }

    public int getBookCount() {
        return bookCount;
    }

    public void setBookCount(int bookCount) {
        this.bookCount = bookCount;
    }
}
