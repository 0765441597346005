package com.zalratec.xdkk.ydq.app.util;

import android.util.Base64;

/**
 * Standard Base64 on one line (no line breaks), as the token is sent in a form field.
 */
public class BASE64Encoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
