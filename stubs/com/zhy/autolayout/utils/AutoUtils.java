// Stand-in for com.zhy:autolayout's AutoUtils (not served here). Design units are pixels of a
// 750 x 1334 design screen; getPercentHeight1px scales one of them to this screen's height.
package com.zhy.autolayout.utils;

import android.content.res.Resources;
import android.view.View;

public class AutoUtils {

    private static final float DESIGN_HEIGHT = 1334f;

    public static float getPercentHeight1px() {
        return Resources.getSystem().getDisplayMetrics().heightPixels / DESIGN_HEIGHT;
    }

    /**
     * The layouts here are in dp already, so the view keeps the sizes it was inflated with.
     */
    public static void autoSize(View view) {
    }
}
