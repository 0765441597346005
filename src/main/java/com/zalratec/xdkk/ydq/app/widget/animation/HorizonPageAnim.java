package com.zalratec.xdkk.ydq.app.widget.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A left/right page turn between two bitmaps: mCurBitmap holds the page being left, mNextBitmap
 * the page turned to. A drag to the left turns forward, to the right back; a tap on the right
 * half turns forward, on the left half back. Reversing the drag before letting go cancels the
 * turn (isCancel), and then mCurBitmap stays shown.
 */
public abstract class HorizonPageAnim extends PageAnimation {

    private static final int ANIM_DURATION = 400;

    protected Bitmap mCurBitmap;
    protected Bitmap mNextBitmap;
    protected boolean isCancel = false;

    private boolean isMove = false;
    private boolean noNext = false;

    public HorizonPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
        mCurBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        mNextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
    }

    public abstract void drawStatic(Canvas canvas);

    public abstract void drawMove(Canvas canvas);

    /**
     * Makes the page shown now the page being left, so the next page can be drawn into
     * mNextBitmap. After a cancelled turn the page shown already is in mCurBitmap.
     */
    public void changePage() {
        if (!isCancel) {
            Bitmap bitmap = mCurBitmap;
            mCurBitmap = mNextBitmap;
            mNextBitmap = bitmap;
        }
        isCancel = false;
    }

    /**
     * Turns as a tap at the right (next) or left edge would: for the volume keys.
     */
    public boolean autoTurn(boolean next) {
        abortAnim();
        if (!(next ? mListener.hasNext() : mListener.hasPrev())) {
            return false;
        }
        mDirection = next ? Direction.NEXT : Direction.PRE;
        setStartPoint(next ? mScreenWidth : 0, mScreenHeight);
        startAnim();
        mView.invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                abortAnim();
                setStartPoint(x, y);
                isMove = false;
                noNext = false;
                mDirection = Direction.NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove) {
                    int slop = ViewConfiguration.get(mView.getContext()).getScaledTouchSlop();
                    isMove = Math.abs(x - mStartX) > slop || Math.abs(y - mStartY) > slop;
                }
                if (isMove) {
                    if (mDirection == Direction.NONE) {
                        boolean next = x < mStartX;
                        mDirection = next ? Direction.NEXT : Direction.PRE;
                        noNext = !(next ? mListener.hasNext() : mListener.hasPrev());
                    }
                    if (noNext) {
                        return true;
                    }
                    if (x != mTouchX) {
                        isCancel = mDirection == Direction.NEXT ? x > mTouchX : x < mTouchX;
                    }
                    setTouchPoint(x, y);
                    mView.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isMove) {
                    boolean next = x >= mScreenWidth / 2f;
                    mDirection = next ? Direction.NEXT : Direction.PRE;
                    noNext = !(next ? mListener.hasNext() : mListener.hasPrev());
                    setStartPoint(next ? mScreenWidth : 0, y);
                }
                isMove = false;
                if (noNext) {
                    return true;
                }
                if (isCancel) {
                    mListener.pageCancel();
                }
                startAnim();
                mView.invalidate();
                break;
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (isRunning || (isMove && mDirection != Direction.NONE && !noNext)) {
            drawMove(canvas);
        } else {
            drawStatic(canvas);
        }
    }

    /**
     * Carries the finger's offset from the start point to a whole page width (turn) or back to
     * nothing (cancel).
     */
    @Override
    public void startAnim() {
        float target;
        if (isCancel) {
            target = mStartX;
        } else {
            target = mDirection == Direction.NEXT ? mStartX - mScreenWidth : mStartX + mScreenWidth;
        }
        scrollTo(target, mTouchY);
    }

    protected void scrollTo(float x, float y) {
        int dx = (int) (x - mTouchX);
        int dy = (int) (y - mTouchY);
        isRunning = true;
        mScroller.startScroll((int) mTouchX, (int) mTouchY, dx, dy,
                Math.max(100, ANIM_DURATION * Math.abs(dx) / mScreenWidth));
    }

    @Override
    public void scrollAnim() {
        if (mScroller.computeScrollOffset()) {
            setTouchPoint(mScroller.getCurrX(), mScroller.getCurrY());
            if (mScroller.isFinished()) {
                isRunning = false;
            }
            mView.postInvalidate();
        }
    }

    @Override
    public void abortAnim() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            setTouchPoint(mScroller.getFinalX(), mScroller.getFinalY());
            mView.postInvalidate();
        }
        isRunning = false;
    }

    @Override
    public Bitmap getNextBitmap() {
        return isCancel ? mCurBitmap : mNextBitmap;
    }
}
