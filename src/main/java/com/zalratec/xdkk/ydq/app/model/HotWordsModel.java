/*
 * data is a bare list of hot-word strings, and it is null when the reply has no data key.
 */
package com.zalratec.xdkk.ydq.app.model;

import java.util.List;

/**
 * 搜索热词(S001)的返回
 */
public class HotWordsModel {

    private String ret_code;
    private List<String> data;

    public String getRet_code() {
        return ret_code;
    }

    public List<String> getData() {
        return data;
    }
}
