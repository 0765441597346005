package com.zalratec.xdkk.ydq.app.ui.base.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for one list item of type T: createItemView builds the layout, initView sets it up,
 * onBind fills it for a position.
 */
public interface IViewHolder<T> {
    /**
     * 设置item数据源
     *
     * @param data           item数据源实体
     * @param adapterPostion 当前view的position
     */
    void onBind(T data, int adapterPostion);

    /**
     * 创建item布局
     *
     * @param parent 创建view的parent ViewGroup
     * @return item布局view
     */
    View createItemView(ViewGroup parent);

    /**
     * 初始化布局view及数据
     */
    void initView();

    /**
     * 设置item 点击事件
     */
    void onClick();
}
