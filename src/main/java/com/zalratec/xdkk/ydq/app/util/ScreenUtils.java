/*
 * Converts units and reads system bar heights from the application context's resources via MyApp.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.zalratec.xdkk.ydq.app.MyApp;

public class ScreenUtils {

    public static int dpToPx(int dp) {
        DisplayMetrics metrics = getDisplayMetrics();
        // applyDimension gives a float that the cast truncates: 3 dp at density 1.5 is 4.5 and
        // becomes 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static int spToPx(int sp) {
        DisplayMetrics metrics = getDisplayMetrics();
        // Sp also follows the user's font scale, so the result changes with that setting.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }

    /**
     * The system's status bar height, or 0 when the system names none.
     */
    public static int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    /**
     * The system's navigation bar height, or 0 when the system names none.
     */
    public static int getNavigationBarHeight() {
        return getSystemDimension("navigation_bar_height");
    }

    private static int getSystemDimension(String name) {
        Resources resources = MyApp.getContext().getResources();
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier answers 0 for a name the platform lacks, so only a positive id is read.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    private static DisplayMetrics getDisplayMetrics() {
        return MyApp.getContext().getResources().getDisplayMetrics();
    }
}
