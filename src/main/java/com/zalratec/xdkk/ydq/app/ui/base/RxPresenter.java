package com.zalratec.xdkk.ydq.app.ui.base;

/**
 * Base presenter: holds the view between attachView and detachView. Work that finishes after
 * detachView finds mView null.
 */
public class RxPresenter<T extends BaseContract.BaseView> implements BaseContract.BasePresenter<T> {

    protected T mView;

    @Override
    public void attachView(T view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        this.mView = null;
    }
}
