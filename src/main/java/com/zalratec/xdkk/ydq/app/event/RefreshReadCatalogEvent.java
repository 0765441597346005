package com.zalratec.xdkk.ydq.app.event;

/**
 * 批量购买后刷新阅读目录的事件
 */
public class RefreshReadCatalogEvent {
}
