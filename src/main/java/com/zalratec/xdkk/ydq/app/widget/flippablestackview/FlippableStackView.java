/*
 * A ViewPager whose pages are drawn as a stack by StackPageTransformer. In VERTICAL orientation
 * each touch event's x and y are swapped, scaled to the view's size, before ViewPager sees them,
 * so an up or down swipe is handled as a left or right one. Until initStack is called it behaves
 * as a plain horizontal pager.
 */
package com.zalratec.xdkk.ydq.app.widget.flippablestackview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 叠放翻页的 ViewPager：initStack 设定叠放的页数和翻页方向（竖向时上下滑动翻页）。
 */
public class FlippableStackView extends ViewPager {

    private StackPageTransformer.Orientation orientation = StackPageTransformer.Orientation.HORIZONTAL;

    public FlippableStackView(Context context) {
        super(context);
    }

    public FlippableStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param numberOfStacked 叠放显示的页数
     * @param orientation     翻页方向
     */
    public void initStack(int numberOfStacked, StackPageTransformer.Orientation orientation) {
        this.orientation = orientation;
        //后面的页先画，当前页画在最上面
        setPageTransformer(true, new StackPageTransformer(numberOfStacked, orientation));
        // Keeps the pages below the current one in the stack attached so they can be drawn; at
        // least one.
        setOffscreenPageLimit(Math.max(1, numberOfStacked));
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (orientation == StackPageTransformer.Orientation.HORIZONTAL) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The event is changed in place, so it is swapped back: when not intercepted, the same
        // event goes on to the children with their own coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (orientation == StackPageTransformer.Orientation.HORIZONTAL) {
            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * 竖向时把上下滑动换成左右滑动交给 ViewPager
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // Example: view 1080 × 1920, touch at (0, 1920) becomes (1080, 0); dragging upward
            // lowers y, so the swapped x falls as in a leftward swipe. Skipped before the view has
            // a size, since the division would give NaN or Infinity.
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }
}
