package com.zalratec.xdkk.ydq.app.widget;

import java.io.File;

/**
 * Where a cached chapter lives: Constant.BOOK_CACHE_PATH/novel_id/chapter_num.txt.
 */
public class BookManager {

    private static final String SUFFIX_TXT = ".txt";

    /**
     * The chapter's cache file; its folder is created when missing.
     */
    public static File getBookFile(String folderName, String fileName) {
        File file = chapterFile(folderName, fileName);
        file.getParentFile().mkdirs();
        return file;
    }

    public static boolean isChapterCached(String folderName, String fileName) {
        return chapterFile(folderName, fileName).exists();
    }

    private static File chapterFile(String folderName, String fileName) {
        return new File(Constant.BOOK_CACHE_PATH + folderName + File.separator + fileName + SUFFIX_TXT);
    }
}
