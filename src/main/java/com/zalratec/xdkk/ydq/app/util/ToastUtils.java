package com.zalratec.xdkk.ydq.app.util;

import android.view.Gravity;
import android.widget.Toast;

import com.zalratec.xdkk.ydq.app.MyApp;

/**
 * Short toasts on the application context. Call on the main thread.
 */
public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(MyApp.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showCenter(String msg) {
        Toast toast = Toast.makeText(MyApp.getContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
