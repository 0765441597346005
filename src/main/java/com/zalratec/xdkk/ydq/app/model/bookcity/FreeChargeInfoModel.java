package com.zalratec.xdkk.ydq.app.model.bookcity;

import com.zalratec.xdkk.ydq.app.model.BookListModel;

import java.util.List;

/**
 * The free area (/Index/getIndexFree): today's free books.
 */
public class FreeChargeInfoModel {

    private List<BookListModel> lists;

    /**
     * The rows the free list shows.
     */
    public List<BookListModel> toList() {
        return lists;
    }
}
