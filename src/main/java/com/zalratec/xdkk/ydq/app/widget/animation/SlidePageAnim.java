/*
 * Turns pages by drawing the two page bitmaps side by side, shifted by how far the touch point has
 * moved from the start point.
 */
package com.zalratec.xdkk.ydq.app.widget.animation;

import android.graphics.Canvas;
import android.view.View;

/**
 * 平滑: the old page slides out as the new one slides in beside it.
 */
public class SlidePageAnim extends HorizonPageAnim {

    public SlidePageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    public void drawStatic(Canvas canvas) {
        // At rest it shows mCurBitmap after a cancelled turn, otherwise mNextBitmap, the page
        // turned to.
        canvas.drawBitmap(isCancel ? mCurBitmap : mNextBitmap, 0, 0, null);
    }

    @Override
    public void drawMove(Canvas canvas) {
        float dis = mTouchX - mStartX;
        if (mDirection == Direction.NEXT) {
            // Clamped so neither page slides past a full width. Example: width 1080, start x 900,
            // touch x 300: dis is -600, so the old page is drawn at -600 and the new one at 480.
            dis = Math.max(-mScreenWidth, Math.min(0, dis));
            canvas.drawBitmap(mCurBitmap, dis, 0, null);
            canvas.drawBitmap(mNextBitmap, dis + mScreenWidth, 0, null);
        } else {
            // Going back, the previous page enters from the left while the old page is pushed
            // right.
            dis = Math.max(0, Math.min(mScreenWidth, dis));
            canvas.drawBitmap(mNextBitmap, dis - mScreenWidth, 0, null);
            canvas.drawBitmap(mCurBitmap, dis, 0, null);
        }
    }
}
