/*
 * Parses an answer's data object into a PublicModel held in result; when data is absent or JSON
 * null, result is left as it was.
 */
package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.model.PublicModel;

import org.json.JSONObject;

public class PublicModelInfoResponse extends ResponseMessage {

	@Override
	protected void parseBody(JSONObject res) throws ParseException {
		if (!res.isNull("data")) {
			result = BaseJson.parserObject(PublicModel.class, res.optJSONObject("data").toString());
		}
	}
}
