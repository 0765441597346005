// Stand-in for the Bugtags SDK (com.bugtags.library, not served here): no bug-report service is
// rebuilt, so the lifecycle and touch hooks record nothing.
package com.bugtags.library;

import android.app.Activity;
import android.view.MotionEvent;

public class Bugtags {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
