/*
 * A presenter contract to attach and detach a view, plus the view's completion and error
 * callbacks.
 */
package com.zalratec.xdkk.ydq.app.ui.base;

public interface BaseContract {

    interface BasePresenter<T>{
        void attachView(T view);

        void detachView();
    }

    interface BaseView{
        void complete();

        void showError();
    }
}
