package com.zalratec.xdkk.ydq.app.widget.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 仿真: the page folds over like paper. The right-hand corner nearest the finger (top or bottom)
 * is carried to the touch point; the fold line is the perpendicular bisector of corner and touch
 * point, the part of the page beyond it is drawn mirrored and shaded as the page's back, and the
 * page below shows where the fold has lifted it away.
 */
public class SimulationPageAnim extends HorizonPageAnim {

    private final Paint mBackPaint = new Paint();
    private final Paint mShadePaint = new Paint();
    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];

    public SimulationPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
        mBackPaint.setAlpha(0x50);
        mShadePaint.setColor(0x22000000);
    }

    @Override
    public void drawStatic(Canvas canvas) {
        canvas.drawBitmap(isCancel ? mCurBitmap : mNextBitmap, 0, 0, null);
    }

    /**
     * Forward, the old page is folded by the finger itself. Back, the previous page unfolds: a
     * finger at the left edge leaves it folded away entirely, one at the right edge lays it flat.
     */
    @Override
    public void drawMove(Canvas canvas) {
        Bitmap top;
        Bitmap under;
        float tx;
        if (mDirection == Direction.NEXT) {
            top = mCurBitmap;
            under = mNextBitmap;
            tx = mTouchX;
        } else {
            top = mNextBitmap;
            under = mCurBitmap;
            tx = 2 * mTouchX - mScreenWidth;
        }
        float ty = mTouchY;
        float cx = mScreenWidth;
        float cy = mStartY > mScreenHeight / 2f ? mScreenHeight : 0;
        float nx = cx - tx;
        float ny = cy - ty;
        float len = (float) Math.sqrt(nx * nx + ny * ny);
        if (len < 1) {
            canvas.drawBitmap(top, 0, 0, null);
            return;
        }
        nx /= len;
        ny /= len;
        // The fold line passes through the midpoint M with unit normal n pointing to the corner.
        float d = ((tx + cx) / 2) * nx + ((ty + cy) / 2) * ny;

        canvas.drawBitmap(under, 0, 0, null);

        canvas.save();
        canvas.clipPath(halfPage(nx, ny, d, false));
        canvas.drawBitmap(top, 0, 0, null);
        canvas.restore();

        // Reflection across the fold line: P' = P - 2((P·n) - d) n.
        mValues[0] = 1 - 2 * nx * nx;
        mValues[1] = -2 * nx * ny;
        mValues[2] = 2 * d * nx;
        mValues[3] = -2 * nx * ny;
        mValues[4] = 1 - 2 * ny * ny;
        mValues[5] = 2 * d * ny;
        mValues[6] = 0;
        mValues[7] = 0;
        mValues[8] = 1;
        mMatrix.setValues(mValues);
        Path flap = halfPage(nx, ny, d, true);
        flap.transform(mMatrix);

        canvas.save();
        canvas.clipPath(flap);
        canvas.drawColor(top.getPixel(0, 0));
        canvas.concat(mMatrix);
        canvas.drawBitmap(top, 0, 0, mBackPaint);
        canvas.restore();
        canvas.drawPath(flap, mShadePaint);
    }

    /**
     * The page rectangle cut by the fold line: the corner's side (fold) or the other side.
     */
    private Path halfPage(float nx, float ny, float d, boolean fold) {
        float[][] corners = {{0, 0}, {mScreenWidth, 0}, {mScreenWidth, mScreenHeight}, {0, mScreenHeight}};
        Path path = new Path();
        boolean first = true;
        for (int i = 0; i < 4; i++) {
            float[] a = corners[i];
            float[] b = corners[(i + 1) % 4];
            float da = a[0] * nx + a[1] * ny - d;
            float db = b[0] * nx + b[1] * ny - d;
            boolean aIn = fold ? da > 0 : da <= 0;
            boolean bIn = fold ? db > 0 : db <= 0;
            if (aIn) {
                first = addPoint(path, a[0], a[1], first);
            }
            if (aIn != bIn) {
                float t = da / (da - db);
                first = addPoint(path, a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1]), first);
            }
        }
        path.close();
        return path;
    }

    private boolean addPoint(Path path, float x, float y, boolean first) {
        if (first) {
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
        return false;
    }

    /**
     * Forward, the touch point goes to one page width left of the page (turned) or back to the
     * right edge (cancelled); back, to the right edge (laid flat) or the left edge (folded away).
     * The fold ends upright at the corner's height.
     */
    @Override
    public void startAnim() {
        float cy = mStartY > mScreenHeight / 2f ? mScreenHeight : 0;
        float target;
        if (mDirection == Direction.NEXT) {
            target = isCancel ? mScreenWidth : -mScreenWidth;
        } else {
            target = isCancel ? 0 : mScreenWidth;
        }
        scrollTo(target, cy);
    }
}
