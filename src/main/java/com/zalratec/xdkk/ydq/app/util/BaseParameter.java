/*
 * Names of the SharedPreferences files; ApkUpdateUtil reads appInfo.
 */
package com.zalratec.xdkk.ydq.app.util;

public class BaseParameter
{
     public static final String SHARE_PREFERENCES_NAME="userInfo";
     public static final String SHARE_PREFERENCES_APP_INFO="appInfo";
}
