package com.zalratec.xdkk.ydq.app.model.event;

/**
 * Asks the main screen to switch to the book mall tab.
 */
public class PageToBookMallEvent {
    private int type;

    public PageToBookMallEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
