/*
 * Presenter for the bookshelf screen, driving a MyBookRackContract.View held in mView. Shelf
 * entries come synchronously from the local database through DBRepository. Deletion goes through
 * BookUtil and is followed by a fresh load, so the view always shows what the database now holds.
 * The banner is fetched asynchronously with OkHttp, and the view is updated only when both the
 * HTTP status and the body's ret_code indicate success.
 */
package com.zalratec.xdkk.ydq.app.presenter;

import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.BookRackBannerBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookShelfBean;
import com.zalratec.xdkk.ydq.app.presenter.contract.MyBookRackContract;
import com.zalratec.xdkk.ydq.app.ui.base.RxPresenter;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BookUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyBookRackPresenter extends RxPresenter<MyBookRackContract.View> implements MyBookRackContract.Presenter {

    @Override
    public void loadBookRackList() {
        // A null result and an empty list both lead to the empty state, and complete is sent on
        // both branches.
        List<BookShelfBean> list = DBRepository.getInstance().queryVaildBookShelfs();
        if (list == null || list.isEmpty()) {
            mView.loadBookRackListEmpty();
            mView.complete();
        } else {
            mView.loadBookRackListSuccess(list);
            mView.complete();
        }
    }

    @Override
    public void deleteBookFromRack(List<BookShelfBean> rackList, List<Integer> removeIndexList) {
        // Deletion finishes before the reload, so the list the view receives reflects the removal.
        BookUtil.getInstance().deleteBookFromRack(rackList, removeIndexList);
        loadBookRackList();
    }

    @Override
    public void loadBookRackBanner() {
        // enqueue returns at once, and OkHttp invokes these callbacks later on one of its worker
        // threads, not on the caller's thread.
        HttpRepository.getInstance().bookBanner("C02").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Success takes two checks: the HTTP status must equal HTTP_SUCCESS, and the
                // parsed body's ret_code must be the string "200". The view is also skipped when
                // mView is null.
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    BookRackBannerBean bookRackBannerBean = GsonUtil.getInstance().gsonParse(response.body().string(), BookRackBannerBean.class);
                    if (bookRackBannerBean != null) {
                        if ("200".equals(bookRackBannerBean.getRet_code())) {
                            if (mView != null) {
                                mView.loadBookRackBannerSuccess(bookRackBannerBean.getData());
                                mView.complete();
                            }
                        }
                    }
                } else {
                    // Responses with any other status are closed without reading the body.
                    response.close();
                }
            }
        });
    }
}
