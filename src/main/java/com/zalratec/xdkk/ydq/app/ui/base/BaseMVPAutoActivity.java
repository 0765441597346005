package com.zalratec.xdkk.ydq.app.ui.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.zalratec.xdkk.ydq.app.R;

/**
 * BaseAutoActivity with a presenter. BaseAutoActivity's setup hooks run the MVP screen's steps in
 * this order: initData(savedInstanceState) before any view is found, then the toolbar
 * (R.id.toolbar, when the layout has one) and initWidget, then initClick, then processLogic,
 * which binds and attaches the presenter; onDestroy detaches it. A subclass that overrides
 * initView, setListener or initData() takes that step over itself.
 */
public abstract class BaseMVPAutoActivity<T extends BaseContract.BasePresenter> extends BaseAutoActivity {

    protected T mPresenter;

    protected abstract T bindPresenter();

    @Override
    protected void initInstanceState(Bundle savedInstanceState) {
        initData(savedInstanceState);
    }

    @Override
    protected void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            setUpToolbar(toolbar);
        }
        initWidget();
    }

    @Override
    protected void setListener() {
        initClick();
    }

    @Override
    protected void initData() {
        processLogic();
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void setUpToolbar(Toolbar toolbar) {
    }

    protected void initWidget() {
    }

    protected void initClick() {
    }

    @Override
    protected void processLogic() {
        mPresenter = bindPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
