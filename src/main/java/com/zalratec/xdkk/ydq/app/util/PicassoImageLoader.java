/*
 * Image loader for the picker that reads the path as a local file through Picasso.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.app.Activity;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 图片选择器的图片加载器：用 Picasso 把本地图片按格子大小显示
 */
public class PicassoImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // centerInside after resize fits the image within width by height at its own aspect ratio,
        // so nothing is cropped.
        Picasso.with(activity)
                .load(new File(path))
                .resize(width, height)
                .centerInside()
                .into(imageView);
    }
}
