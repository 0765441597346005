/*
 * Shows book pages and turns them with one page-turn animation, picked by page mode, while a
 * lazily made PageLoader supplies what each page shows. Touches go to onTouchEvent: a down asks
 * the TouchListener whether the gesture may act, a move past the touch slop goes to the animation,
 * and a tap is offered first to the loader's buy controls, then to the middle area. When the
 * animation needs another page it calls hasPrev or hasNext, which ask the listener and then the
 * loader, and the loader redraws through drawNextPage. Until the view has a size there is no
 * animation, so drawing and auto turns do nothing.
 */
package com.zalratec.xdkk.ydq.app.widget.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zalratec.xdkk.ydq.app.widget.animation.HorizonPageAnim;
import com.zalratec.xdkk.ydq.app.widget.animation.NonePageAnim;
import com.zalratec.xdkk.ydq.app.widget.animation.PageAnimation;
import com.zalratec.xdkk.ydq.app.widget.animation.SimulationPageAnim;
import com.zalratec.xdkk.ydq.app.widget.animation.SlidePageAnim;

/**
 * The reading surface. It hands touches to the page-turn animation of the current page mode and
 * shows what its PageLoader draws. A tap in the middle of the page goes to the TouchListener's
 * center (the menu); a tap elsewhere, or a drag, turns the page.
 */
public class PageView extends View {

    /**
     * These values match the page mode kept in the read settings; any other value, 1 included,
     * gets the animation without motion.
     */
    public static final int PAGE_MODE_SIMULATION = 0;
    public static final int PAGE_MODE_SLIDE = 2;

    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private int mStartX = 0;
    private int mStartY = 0;
    private boolean isMove = false;
    private boolean canTouch = true;
    private int mBgColor;
    private int mPageMode = PAGE_MODE_SIMULATION;
    /**
     * Null until the first onSizeChanged; for a 1080x1920 view it spans x 216 to 864 and y 640 to
     * 1280.
     */
    private RectF mCenterRect = null;

    private HorizonPageAnim mPageAnim;
    private TouchListener mTouchListener;
    private PageLoader mPageLoader;

    private final PageAnimation.OnPageChangeListener mPageAnimListener = new PageAnimation.OnPageChangeListener() {
        @Override
        public boolean hasPrev() {
            // The && short-circuits, so when the listener refuses, the loader's prev is never
            // called and its page, chapter and undo state stay as they were.
            return (mTouchListener == null || mTouchListener.prePage()) && mPageLoader.prev();
        }

        @Override
        public boolean hasNext() {
            return (mTouchListener == null || mTouchListener.nextPage()) && mPageLoader.next();
        }

        @Override
        public void pageCancel() {
            // Both the listener and the loader roll back, and the loader restores the page,
            // chapter and status it saved before the turn.
            if (mTouchListener != null) {
                mTouchListener.cancel();
            }
            mPageLoader.pageCancel();
        }
    };

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        mCenterRect = new RectF(w / 5f, h / 3f, w * 4f / 5, h * 2f / 3);
        // The animation is built for a fixed width and height, so it is rebuilt at each size
        // change, before the loader cuts pages to the new size.
        setPageMode(mPageMode);
        getPageLoader().prepareDisplay(w, h);
    }

    /**
     * 0 simulation (仿真), 2 slide (平滑); any other mode turns without motion.
     */
    void setPageMode(int pageMode) {
        mPageMode = pageMode;
        // A mode set before layout is only stored here; onSizeChanged builds its animation later.
        if (mViewWidth == 0 || mViewHeight == 0) {
            return;
        }
        switch (mPageMode) {
            case PAGE_MODE_SIMULATION:
                mPageAnim = new SimulationPageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                break;
            case PAGE_MODE_SLIDE:
                mPageAnim = new SlidePageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                break;
            default:
                mPageAnim = new NonePageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                break;
        }
    }

    void setBgColor(int color) {
        mBgColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted before the animation, so a view without an animation still
        // shows the reading colour.
        canvas.drawColor(mBgColor);
        if (mPageAnim != null) {
            mPageAnim.draw(canvas);
        }
    }

    @Override
    public void computeScroll() {
        if (mPageAnim != null) {
            mPageAnim.scrollAnim();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (mPageAnim == null) {
            return true;
        }
        // When the listener refuses a down, every later event of that gesture is swallowed until
        // the next down.
        if (!canTouch && event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = x;
                mStartY = y;
                isMove = false;
                // With no listener, every gesture may turn the page.
                canTouch = mTouchListener == null || mTouchListener.onTouch();
                if (canTouch) {
                    mPageAnim.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove) {
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // Once the slop is passed, the gesture counts as a drag until it ends, and
                    // small moves before that never reach the animation.
                    isMove = Math.abs(mStartX - x) > slop || Math.abs(mStartY - y) > slop;
                }
                if (isMove) {
                    mPageAnim.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isMove) {
                    // A cancel without a drag is dropped, so it is never read as a tap.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        return true;
                    }
                    // The buy controls of a locked chapter sit in the middle, so they come first.
                    if (mPageLoader.onPageClick(x, y)) {
                        return true;
                    }
                    if (mCenterRect.contains(x, y)) {
                        if (mTouchListener != null) {
                            mTouchListener.center();
                        }
                        return true;
                    }
                }
                // A drag's end, or a tap that hit no control and missed the middle, goes to the
                // animation, which decides whether to turn.
                mPageAnim.onTouchEvent(event);
                break;
        }
        return true;
    }

    boolean isRunning() {
        // The loader reads this to hold battery and time redraws while a turn is running.
        return mPageAnim != null && mPageAnim.isRunning();
    }

    boolean autoPrevPage() {
        return mPageAnim != null && mPageAnim.autoTurn(false);
    }

    boolean autoNextPage() {
        return mPageAnim != null && mPageAnim.autoTurn(true);
    }

    /**
     * During a turn: keeps the page being left and draws the page turned to.
     */
    void drawNextPage() {
        if (mPageAnim == null) {
            return;
        }
        // changePage comes first, so the loader draws into the next bitmap and leaves the page
        // being left untouched.
        mPageAnim.changePage();
        mPageLoader.drawPage(mPageAnim.getNextBitmap());
        invalidate();
    }

    /**
     * Redraws the page shown, in place.
     */
    void drawCurPage() {
        if (mPageAnim == null) {
            return;
        }
        // No changePage here, so the page shown is replaced in place.
        mPageLoader.drawPage(mPageAnim.getNextBitmap());
        invalidate();
    }

    public PageLoader getPageLoader() {
        if (mPageLoader == null) {
            // The loader's constructor calls back into setPageMode and setBgColor on this view.
            mPageLoader = new PageLoader(this);
        }
        return mPageLoader;
    }

    public void setTouchListener(TouchListener mTouchListener) {
        this.mTouchListener = mTouchListener;
    }

    public interface TouchListener {
        /**
         * False when the touch must not turn the page (it closed a menu).
         */
        boolean onTouch();

        void center();

        /**
         * Returning false refuses the turn before the loader moves.
         */
        boolean prePage();

        boolean nextPage();

        void cancel();
    }
}
