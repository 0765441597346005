package com.zalratec.xdkk.ydq.app.widget;

import com.zalratec.xdkk.ydq.app.MyApp;

import java.io.File;

public class Constant {

    /**
     * 书籍缓存目录: one folder per novel id, one file per chapter. Ends with a separator, so a
     * novel's folder is BOOK_CACHE_PATH + novel_id.
     */
    public static final String BOOK_CACHE_PATH = MyApp.getContext().getCacheDir().getAbsolutePath()
            + File.separator + "book_cache" + File.separator;
}
