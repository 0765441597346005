package com.zalratec.xdkk.ydq.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    /**
     * Downloads the image at url and decodes it; null when it can't be fetched or decoded. It
     * blocks, so call it off the main thread (the H5 bridge calls it on its own thread).
     */
    public static Bitmap getBitMBitmap(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            is = conn.getInputStream();
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.close(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
