/*
 * Parses an answer's data object into a BookRackTodayFreeChargeModel held in result, with Gson
 * filling fields named like the data keys. When data is absent or null, result is left as it was.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.BookRackTodayFreeChargeModel;

import org.json.JSONObject;

/**
 * 今日限免：data {"date_today": 秒, "lists": [...]}
 */
public class TodayFreeChargeInfoResponse extends ResponseMessage {

	@Override
	protected void parseBody(JSONObject res) throws ParseException {
		if (!res.isNull("data")) {
			result = BaseJson.parserObject(BookRackTodayFreeChargeModel.class, res.optJSONObject("data").toString());
		}
	}
}
