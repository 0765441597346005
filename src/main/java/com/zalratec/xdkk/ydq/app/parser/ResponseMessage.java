package com.zalratec.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.zalratec.xdkk.ydq.app.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer of the older API, {"code": 200, "msg": ..., "data": ...}: parseResponse reads the code
 * and message, and the subclass's parseBody reads the data into result.
 */
public abstract class ResponseMessage {

    private int errorCode;
    private String message;
    protected Object result;

    public void parseResponse(String response) {
        try {
            JSONObject res = new JSONObject(response);
            errorCode = res.getInt("code");
            message = res.optString("msg");
            parseBody(res);
        } catch (JSONException e) {
            LogUtil.e("ResponseMessage", e.toString());
        }
    }

    protected abstract void parseBody(JSONObject res) throws ParseException;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public Object getResult() {
        return result;
    }
}
