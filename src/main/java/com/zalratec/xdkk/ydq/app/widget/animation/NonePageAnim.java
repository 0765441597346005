/*
 * Turns pages with no visible motion: whether at rest or mid-drag, it paints one full bitmap at
 * the origin, the current page when the turn is cancelled and the next page otherwise.
 */
package com.zalratec.xdkk.ydq.app.widget.animation;

import android.graphics.Canvas;
import android.view.View;

public class NonePageAnim extends HorizonPageAnim{
    public NonePageAnim(int w, int h, View view, PageAnimation.OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    public void drawStatic(Canvas canvas) {
        if (isCancel)
            canvas.drawBitmap(mCurBitmap,0,0,null);
        else
            canvas.drawBitmap(mNextBitmap,0,0,null);
    }

    @Override
    public void drawMove(Canvas canvas) {
        if (isCancel)
            canvas.drawBitmap(mCurBitmap,0,0,null);
        else
            canvas.drawBitmap(mNextBitmap,0,0,null);
    }

    /**
     * Left empty, so no animation runs; the drawing methods already show the final page.
     */
    @Override
    public void startAnim() {

    }
}
