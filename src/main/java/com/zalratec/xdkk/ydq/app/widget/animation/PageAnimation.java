package com.zalratec.xdkk.ydq.app.widget.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * A page-turn animation: follows the finger from the start point, asks its listener whether there
 * is a page to turn to, and runs a Scroller to finish or take back the turn.
 */
public abstract class PageAnimation {

    public enum Direction {
        NONE, NEXT, PRE
    }

    /**
     * hasPrev and hasNext turn the book to the page the animation is about to show and say
     * whether there was one; pageCancel takes a turn back.
     */
    public interface OnPageChangeListener {
        boolean hasPrev();

        boolean hasNext();

        void pageCancel();
    }

    protected View mView;
    protected Scroller mScroller;
    protected OnPageChangeListener mListener;
    protected Direction mDirection = Direction.NONE;
    protected boolean isRunning = false;

    protected int mScreenWidth;
    protected int mScreenHeight;

    protected float mStartX;
    protected float mStartY;
    protected float mTouchX;
    protected float mTouchY;

    public PageAnimation(int w, int h, View view, OnPageChangeListener listener) {
        mScreenWidth = w;
        mScreenHeight = h;
        mView = view;
        mListener = listener;
        mScroller = new Scroller(mView.getContext(), new LinearInterpolator());
    }

    public void setStartPoint(float x, float y) {
        mStartX = x;
        mStartY = y;
        mTouchX = x;
        mTouchY = y;
    }

    public void setTouchPoint(float x, float y) {
        mTouchX = x;
        mTouchY = y;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void draw(Canvas canvas);

    /**
     * Starts the Scroller that carries the touch point to where the turn ends.
     */
    public abstract void startAnim();

    /**
     * One animation frame, from View.computeScroll.
     */
    public abstract void scrollAnim();

    public abstract void abortAnim();

    /**
     * The bitmap that holds the page shown once the animation rests; the page loader draws the
     * current page into it.
     */
    public abstract Bitmap getNextBitmap();
}
