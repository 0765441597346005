/*
 * Turns a response's "data" object into a list of CatalogModel held in the inherited result field,
 * and keeps "total_page" so callers can page through the catalog with getPageNum.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.CatalogModel;
import com.zalratec.xdkk.ydq.app.util.LogUtil;

import org.json.JSONObject;

public class CatalogDefaultListInfoResponse extends ResponseMessage {

	private int pageNum;

	@Override
	protected void parseBody(JSONObject res) throws ParseException {
		if (!res.isNull("data")) {
			try {
				result = BaseJson.parserArray(CatalogModel.class, res
						.getJSONObject("data").getJSONArray("lists").toString());
				// This is read after the list, so a missing "total_page" leaves result filled but
				// pageNum unchanged.
				setPageNum(res.getJSONObject("data").getInt("total_page"));
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("", "");
			}
		}
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

}
