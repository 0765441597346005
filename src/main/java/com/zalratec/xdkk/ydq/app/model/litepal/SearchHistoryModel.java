/*
 * LitePal-persisted search history row that pairs the searched text with a timestamp. The
 * timestamp is held as a String, so numeric use needs parsing.
 */
package com.zalratec.xdkk.ydq.app.model.litepal;

import org.litepal.crud.DataSupport;

public class SearchHistoryModel extends DataSupport {
    private String searchContent;
    private String timestamp;

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
