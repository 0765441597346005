package com.zalratec.xdkk.ydq.app.ui.base;

/**
 * BaseFragment with a presenter: it is bound and attached in processLogic, which BaseFragment
 * runs each time the view is created (before initData), and detached with the view.
 */
public abstract class BaseMVPFragment<T extends BaseContract.BasePresenter> extends BaseFragment {

    protected T mPresenter;

    protected abstract T bindPresenter();

    @Override
    protected void processLogic() {
        mPresenter = bindPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
