package com.zalratec.xdkk.ydq.app.model.event;

/**
 * The outcome of a WeChat payment: a success closes the recharge page, anything else reloads it.
 */
public class PaySuccessEvent {
    private boolean isSuccess;

    public PaySuccessEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
