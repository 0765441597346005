package com.zalratec.xdkk.ydq.app.model.event;

/**
 * Posted when a WeChat login ends, true when the user was stored.
 */
public class LoginEvent {
    private boolean isSuccess;

    public LoginEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
