package com.zalratec.xdkk.ydq.app.util;

public class UserShareStatisticsUtil {
}
