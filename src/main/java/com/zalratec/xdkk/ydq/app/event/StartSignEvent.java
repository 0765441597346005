package com.zalratec.xdkk.ydq.app.event;

/**
 * 开始签到的事件
 */
public class StartSignEvent {
}
