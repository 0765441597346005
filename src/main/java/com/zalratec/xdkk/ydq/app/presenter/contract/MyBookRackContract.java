/*
 * Declares the bookshelf screen's view callbacks and presenter requests. The presenter loads the
 * shelf list and the banner and deletes books, and reports back through the view's success or
 * empty callbacks.
 */
package com.zalratec.xdkk.ydq.app.presenter.contract;

import com.zalratec.xdkk.ydq.app.model.BookRackBannerBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookShelfBean;
import com.zalratec.xdkk.ydq.app.ui.base.BaseContract;

import java.util.List;

/**
 * 我的书架
 */
public interface MyBookRackContract {

    interface View extends BaseContract.BaseView {
        void loadBookRackListSuccess(List<BookShelfBean> datas);

        void loadBookRackListEmpty();

        void loadBookRackBannerSuccess(List<BookRackBannerBean.DataBean> data);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void loadBookRackList();

        void deleteBookFromRack(List<BookShelfBean> rackList, List<Integer> removeIndexList);

        void loadBookRackBanner();
    }
}
