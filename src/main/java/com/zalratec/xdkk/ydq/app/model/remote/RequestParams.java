/*
 * Holds a service code, token and JSON string as public mutable fields.
 */
package com.zalratec.xdkk.ydq.app.model.remote;

public class RequestParams {
    public String serviceCode;
    public String token;
    public String json;
}
