/*
 * Declares the book operations the reading screens rely on: keeping a novel on the bookshelf,
 * saving reading records, loading chapter lists and content, buying single chapters, batches or
 * whole novels, downloading chapters, the auto-buy setting, free-length data and share data.
 * Loading, buying, free-length, chapter-content and share calls take a callback parameter and hand
 * their results back through it, not as return values. Only the rack check, the read-chapter count
 * and the auto-buy check return a value directly.
 */
package com.zalratec.xdkk.ydq.app.util.bookUtil;

import android.content.Context;

import com.zalratec.xdkk.ydq.app.model.DownloadChaptersModel;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookShelfBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.ReadRecordBean;

import java.util.List;

/**
 * Chapter positions are plain ints in some methods (startNum, endNum, currentChapterIndex) but
 * strings in others (trueChapterIndex, chapterTrueIndex, batch), so callers convert them to match
 * each signature.
 */
public interface BookHelper {
    /**
     * 将小说放入书架
     */
    void addBookToBookRack(BookShelfBean shelfBean);
    /**
     * 将历史记录的小说放到书架
     */
    void addBookToBookRack(ReadRecordBean record);
    /**
     * 将小说从书架中删除
     */
    void deleteBookFromRack(List<BookShelfBean> bookShelfs, List<Integer> novelIds);

    /**
     * 小说是否在书架中
     */
    boolean isBookInRack(String id);

    /**
     * 购买小说并下载
     */
    void buyNovelAndDownload(String nid, int startNum, int endNum, BuyNovelCallBack buyNovelCallBack);

    /**
     * 购买多个章节并下载
     */
    void buyManyChaptersAndDownload(String nid, int startNum, int endNum, int dValue, BuyChaptersCallBack buyChaptersCallBack);

    /**
     * 下载章节
     */
    void downloadChaptes(String nid, List<DownloadChaptersModel> downloadDatas);

    /**
     * 加载小说章节列表信息
     */
    void loadChapterList(String nid, ChapterCallBack callBack);

    /**
     * 购买章节
     */
    void buyChapter(Context context, final LoadingCallBack loadingCallBack,
                    final BuyChapterCallBack buyChapterCallBack, String nid, String trueChapterIndex);

    /**
     * 批量购买
     */
    void buyChaptersBatch(Context context, final LoadingCallBack loadingCallBack,
                          final BuyChaptersCallBack buyChaptersCallBack, String chapterTrueIndex, int buyNum);

    /**
     * 购买小说
     */
    void buyNovel(Context context, final BuyNovelCallBack buyNovelCallBack, String batch);

    /**
     * 获取所有已读内容章节数
     */
    int getRecordChapterNum(String nid);

    /**
     * 免费字数
     */
    void getNovelFreeLengthInfo(String bookId, FreeLengthStateCallBack stateCallBack);
    /**
     * 网页进入小说详情
     */
    void webOpenNovel(Context context, String nid, String bookTitle);
    /**
     * 设置自动购买
     */
    void setAutoBuy(String uid);
    /**
     * 是否开启自动购买
     */
    boolean isAutoBuy(String uid);

    /**
     * 保存阅读记录
     */
    void saveReadRecord(ReadRecordBean record);

    /**
     * 保存阅读记录
     */
    void saveReadRecord(ReadRecordBean book, String nid, int currentChapterIndex, int readChapterIndex);

    /**
     * 初始化小说章节数据
     */
    void initChapterContent(final String notguidefirst, int currentChapterIndex, final String nid,ChapterContentCallBack ccc);


    /**
     * Share details for novel nid come back through ShareInfoCallBack as four strings: title,
     * content, image URL and link URL.
     */
    void initShareInfo(String nid , ShareInfoCallBack ssc);

}
