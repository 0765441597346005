/*
 * Parses an answer's data object into a FreeChargeInfoModel held in result.
 */
package com.zalratec.xdkk.ydq.app.parser.bookcity;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.bookcity.FreeChargeInfoModel;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.parser.ResponseMessage;

import org.json.JSONObject;

public class FreeChargeInfoResponse extends ResponseMessage {

	@Override
	protected void parseBody(JSONObject res) throws ParseException {
		// isNull is true both for a missing key and for JSON null, so in either case result keeps
		// its previous value.
		if (!res.isNull("data")) {
			result = BaseJson.parserObject(FreeChargeInfoModel.class, res.optJSONObject("data").toString());
		}
	}
}
