/*
 * Parses the "novel_info" entry of a response's "data" object into a single NovelInfoModel rather
 * than a list, stores it in the inherited result field, and keeps "total_page" alongside it.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.util.LogUtil;

import org.json.JSONObject;

public class NovelInfoDefaultListInfoResponse extends ResponseMessage {

	private int pageNum;

	@Override
	protected void parseBody(JSONObject res) throws ParseException {
		if (!res.isNull("data")) {
			try {
				result = BaseJson.parserObject(NovelInfoModel.class,
						res.getJSONObject("data").getString("novel_info")
								.toString());
				// This runs only after the object parses. A failure in either step is caught,
				// which leaves pageNum at its prior value.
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
