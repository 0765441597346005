/*
 * Declares the view callbacks of the older reader screen, with chapters as BookChapterBean and
 * bookmarks as TxtBookmark; its presenter adds no requests beyond the base presenter.
 */
package com.zalratec.xdkk.ydq.app.presenter.contract;

import com.zalratec.xdkk.ydq.app.bean.BookChapterBean;
import com.zalratec.xdkk.ydq.app.ui.base.BaseContract;
import com.zalratec.xdkk.ydq.app.widget.page.TxtBookmark;

import java.util.List;

/**
 * The contract of the older reader screen, ui/activity/ReadActivity.
 */
public interface ReaderContract {

    interface View extends BaseContract.BaseView {
        void showCategory(List<BookChapterBean> bookChapterList);

        void showBookmark(List<TxtBookmark> bookmarksList);

        void finishChapter();

        void errorChapter();
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
    }
}
