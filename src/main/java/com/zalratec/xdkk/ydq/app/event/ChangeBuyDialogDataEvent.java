package com.zalratec.xdkk.ydq.app.event;

/**
 * 刷新单章购买弹窗数据（价格、余额）的事件
 */
public class ChangeBuyDialogDataEvent {
}
