/*
 * Delivers a novel's chapter list with a flag for already-downloaded content.
 */
package com.zalratec.xdkk.ydq.app.util.bookUtil;

import com.zalratec.xdkk.ydq.app.model.dbbean.NovelChapterBean;

import java.util.List;

public interface ChapterCallBack {
    void chapterCallBackData(List<NovelChapterBean> chapters, boolean isHaveDownload);
}
