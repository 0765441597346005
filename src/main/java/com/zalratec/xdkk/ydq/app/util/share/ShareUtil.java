package com.zalratec.xdkk.ydq.app.util.share;

/**
 * Whether a share through the share helper app is under way.
 */
public class ShareUtil {
    public static boolean isShare = false;
}
