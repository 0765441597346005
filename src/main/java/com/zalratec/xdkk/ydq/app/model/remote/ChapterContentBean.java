package com.zalratec.xdkk.ydq.app.model.remote;

import com.zalratec.xdkk.ydq.app.model.ChapterInfoBean;

/**
 * What BookApi.getChapterInfo parses: the N007 answer, whose data is the chapter text.
 */
public class ChapterContentBean {

    private ChapterInfoBean.DataBean data;

    public ChapterInfoBean.DataBean getData() {
        return data;
    }
}
