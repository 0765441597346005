/*
 * Pairs the reader screen's view with the requests that ReaderPresenter implements: loadCategory
 * is answered by showCategory and showBookmark, loadNovelInfo by onLoadNovelFinish, and
 * loadChapter by finishChapter or errorChapter.
 */
package com.zalratec.xdkk.ydq.app.presenter.contract;

import com.zalratec.xdkk.ydq.app.model.dbbean.BookmarkBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.NovelChapterBean;
import com.zalratec.xdkk.ydq.app.ui.base.BaseContract;
import com.zalratec.xdkk.ydq.app.widget.page.TxtChapter;

import java.util.List;

public interface ReadContract {

    interface View extends BaseContract.BaseView {
        void showCategory(List<NovelChapterBean> novelChapterBeanList);

        void showBookmark(List<BookmarkBean> bookmarksList);

        /**
         * A requested chapter's text is in the book cache.
         */
        void finishChapter();

        /**
         * Sent when a chapter fetch fails or returns no text; in ReaderPresenter this ends the
         * whole batch, so the chapters after it are not fetched.
         */
        void errorChapter();

        /**
         * isLong 1 long, 2 short; isFree 1 free, 2 paid.
         */
        void onLoadNovelFinish(int isLong, int isFree);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void loadCategory(String bookId);

        void loadNovelInfo(String bookId);

        void loadChapter(String bookId, List<TxtChapter> chapters);
    }
}
