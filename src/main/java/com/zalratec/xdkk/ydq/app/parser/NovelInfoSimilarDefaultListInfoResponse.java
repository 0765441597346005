/*
 * Parses the "similar_books" entry of a response's "data" object into a list of NovelInfoModel in
 * the inherited result field, and records "total_page" for paging.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.util.LogUtil;

import org.json.JSONObject;

public class NovelInfoSimilarDefaultListInfoResponse extends ResponseMessage {

	private int pageNum;

	@Override
	protected void parseBody(JSONObject res) throws ParseException {
		// A null or absent "data" skips parsing entirely, so result and pageNum keep whatever they
		// held before.
		if (!res.isNull("data")) {
			try {
				result = BaseJson.parserArray(NovelInfoModel.class, res
						.getJSONObject("data").getString("similar_books")
						.toString());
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
