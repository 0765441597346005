/*
 * Reads the "evaluate_lists" entry of a response's "data" object as text, parses it into
 * NovelInfoModel items stored in the inherited result field, and keeps "total_page" for paging.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.util.LogUtil;

import org.json.JSONObject;

public class NovelInfoCommendDefaultListInfoResponse extends ResponseMessage {

	private int pageNum;

	@Override
	protected void parseBody(JSONObject res) throws ParseException {
		if (!res.isNull("data")) {
			try {
				result = BaseJson.parserArray(NovelInfoModel.class,
						res.getJSONObject("data").getString("evaluate_lists")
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
