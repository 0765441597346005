package com.zalratec.xdkk.ydq.app.http.bean;

import java.util.List;

/**
 * Banner request (A001): the list of banner codes asked for.
 */
public class BookBannerPostBean {

    private List<String> code_list;

    public void setCode_list(List<String> code_list) {
        this.code_list = code_list;
    }
}
