package com.zalratec.xdkk.ydq.app.util.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;

/**
 * Image loading of the older screens.
 */
public class GlideHelperUtil {

    /**
     * A book cover, with the default cover until it loads or when it fails.
     */
    public static void initBookConverImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.mipmap.book_cover_placeholder).error(R.mipmap.book_cover_placeholder).into(imageView);
    }
}
