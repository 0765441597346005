package com.zalratec.xdkk.ydq.app.util;

import com.zalratec.xdkk.ydq.app.MyApp;

public class PhoneUtils {

    /**
     * The device code sent at login: the device id of this phone.
     */
    public static String getIMEI() {
        return FunctionHelperUtil.getImei(MyApp.getContext());
    }
}
