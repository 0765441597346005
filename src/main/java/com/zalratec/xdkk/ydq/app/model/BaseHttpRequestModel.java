package com.zalratec.xdkk.ydq.app.model;

/**
 * The common reply of the invoke API when the caller only needs to know whether the request
 * succeeded: ret_code is "200" on success.
 */
public class BaseHttpRequestModel {

    private String ret_code;
    private String ret_msg;

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }
}
