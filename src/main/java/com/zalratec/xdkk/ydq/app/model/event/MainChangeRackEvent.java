package com.zalratec.xdkk.ydq.app.model.event;

/**
 * The shelf's edit commands: 1 select all, 2 select none, 3 leave edit mode, 4 delete the
 * selection.
 */
public class MainChangeRackEvent {
    private int type;

    public MainChangeRackEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
