/*
 * Draws the source shrunk onto a pooled or new ARGB_8888 bitmap, blurs its pixels in an int array
 * with two rounds of row then column averaging, and returns that small bitmap as a pooled
 * resource.
 */
package com.zalratec.xdkk.ydq.app.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Glide 模糊变换：先按 sampling 缩小，再以 radius 做两遍盒式模糊
 */
public class BlurTransformation implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;
    private int mRadius;
    private int mSampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        mRadius = radius;
        mSampling = sampling;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // Each side is divided by mSampling and kept at least 1: sampling 4 makes 400x300 into
        // 100x75.
        int width = Math.max(1, source.getWidth() / mSampling);
        int height = Math.max(1, source.getHeight() / mSampling);
        Bitmap bitmap = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // The canvas scale draws the whole source into the smaller bitmap; the filter flag smooths
        // the shrink.
        canvas.scale(1f / mSampling, 1f / mSampling);
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 2; pass++) {
            // Rows are lines of width pixels one apart, rows width apart; the next call swaps
            // these so columns are blurred with pixels width apart.
            boxBlur(pixels, width, height, 1, width);
            boxBlur(pixels, height, width, width, 1);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    /**
     * 沿一个方向的盒式模糊：lines 条线，每条 len 个像素，step 为线内相邻像素的间隔，lineStep 为线间隔
     */
    private void boxBlur(int[] pixels, int len, int lines, int step, int lineStep) {
        // Each line is copied first so every average reads values from before this line changed,
        // not already blurred ones.
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                line[i] = pixels[base + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is cut at the ends: with radius 2, pixel 0 averages pixels 0 to 2 (n
                // is 3), a middle pixel averages 5.
                for (int k = Math.max(0, i - mRadius); k <= Math.min(len - 1, i + mRadius); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                pixels[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public String getId() {
        // Radius and sampling are in the id, so Glide caches results of different settings apart.
        return "BlurTransformation(radius=" + mRadius + ", sampling=" + mSampling + ")";
    }
}
