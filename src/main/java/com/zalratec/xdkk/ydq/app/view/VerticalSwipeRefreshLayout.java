/*
 * Keeps SwipeRefreshLayout from claiming a gesture once the finger has moved sideways more than
 * the touch slop from where it went down, so children keep horizontal drags; other gestures go to
 * the normal pull-to-refresh handling.
 */
package com.zalratec.xdkk.ydq.app.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A pull-to-refresh layout that takes only vertical drags, so a page that scrolls sideways keeps
 * its horizontal gestures.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Touch slop in pixels, scaled for the device's screen.
     */
    private final int mTouchSlop;
    private float mPrevX;
    /**
     * Once set, it stays set for the rest of the gesture until the next ACTION_DOWN, so swinging
     * back toward the start x does not let refresh take over.
     */
    private boolean mDeclined;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = event.getX();
                mDeclined = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only x is compared. Example: slop 16 px, down at x 100, move to x 120: 20 > 16,
                // so the gesture is declined; smaller moves still reach super.
                if (mDeclined || Math.abs(event.getX() - mPrevX) > mTouchSlop) {
                    mDeclined = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
