/*
 * ViewPager passes each page's position: 0 for the current page, negative for pages turned past,
 * positive for pages after it. Pages at or before the current one are shown at full size, and in
 * VERTICAL orientation are slid up instead of sideways. Later pages are pulled back from their
 * horizontal slot onto the current one, shrunk and shifted down, so they show below it as a stack.
 */
package com.zalratec.xdkk.ydq.app.widget.flippablestackview;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 把 ViewPager 的页面叠成一摞：当前页在最上面，后面的页依次缩小、错开地压在它下面；
 * 翻过的页按方向（上或左）移出。
 */
public class StackPageTransformer implements ViewPager.PageTransformer {

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    private static final float SCALE_STEP = 0.06f;   //每往后一页缩小的比例
    private static final float OFFSET_STEP = 0.04f;  //每往后一页错开的距离（页高的比例）

    private final Orientation orientation;
    private final int numberOfStacked;

    public StackPageTransformer(int numberOfStacked, Orientation orientation) {
        this.numberOfStacked = numberOfStacked;
        this.orientation = orientation;
    }

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        int height = page.getHeight();
        if (position <= 0) {
            //当前页（及翻过的页）：竖向时抵消横向滑动、改为向上移出
            page.setScaleX(1f);
            page.setScaleY(1f);
            // At -1 or below the page is fully turned away and hidden.
            page.setAlpha(position <= -1 ? 0f : 1f);
            if (orientation == Orientation.VERTICAL) {
                // translationX cancels ViewPager's own sideways shift and translationY moves the
                // page up by the same fraction: at -0.5 with height 1920, it sits 960 px up.
                page.setTranslationX(-position * width);
                page.setTranslationY(position * height);
            } else {
                page.setTranslationX(0f);
                page.setTranslationY(0f);
            }
        } else {
            //后面的页：叠在当前页的位置，缩小并向下错开，超过叠放数的不显示
            float scale = 1f - SCALE_STEP * position;
            // Example: position 2 gives scale 1 - 0.06 × 2 = 0.88.
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setTranslationX(-position * width);
            // Scaling pivots on the centre, which lifts the bottom edge by (1 - scale) × height /
            // 2; adding that back leaves each page's bottom 0.04 × height × position below the
            // current page's. With height 1000 at position 2: 80 + 60 = 140 px, bottom edge 80 px
            // lower.
            page.setTranslationY(OFFSET_STEP * height * position + (1f - scale) * height / 2);
            // Pages past numberOfStacked are hidden: with 3, position 3 shows and 3.5 does not.
            page.setAlpha(position > numberOfStacked ? 0f : 1f);
        }
    }
}
