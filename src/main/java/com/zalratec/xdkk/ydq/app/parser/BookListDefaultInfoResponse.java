/*
 * Reads the data part of a book-list answer into result as a List of BookListModel, in one of two
 * shapes chosen at construction.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.BookListModel;
import com.zalratec.xdkk.ydq.app.util.LogUtil;

import org.json.JSONObject;

/**
 * A list of books: with paging, data {"lists": [...], "total_page": n}; without, data is the list.
 */
public class BookListDefaultInfoResponse extends ResponseMessage {

	private final boolean isPage;
	/**
	 * Set only by a paged answer that reaches total_page; otherwise it keeps its earlier value,
	 * which is 0 on a new object.
	 */
	private int pageNum;

	public BookListDefaultInfoResponse(boolean isPage) {
		this.isPage = isPage;
	}

	@Override
	protected void parseBody(JSONObject res) throws ParseException {
		if (!res.isNull("data")) {
			try {
				if (isPage) {
					JSONObject data = res.getJSONObject("data");
					// Example: data {"lists": [{...}, {...}], "total_page": 5} gives a two-item
					// list and pageNum 5. result is assigned before total_page is read, so a
					// missing total_page still leaves the list in result.
					result = BaseJson.parserArray(BookListModel.class, data.getJSONArray("lists").toString());
					pageNum = data.getInt("total_page");
				} else {
					result = BaseJson.parserArray(BookListModel.class, res.getJSONArray("data").toString());
				}
			} catch (Exception e) {
				// A shape mismatch, such as data being an object when isPage is false, is only
				// logged, and result is not assigned.
				LogUtil.e("BookListDefaultInfoResponse", e.toString());
			}
		}
	}

	public int getPageNum() {
		return pageNum;
	}
}
