// Stand-in for com.lzy.imagepicker.loader.ImageLoader (the imagepicker library is not served here).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/** Draws a local image file into a picker cell; the app supplies one through ImagePicker. */
public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
