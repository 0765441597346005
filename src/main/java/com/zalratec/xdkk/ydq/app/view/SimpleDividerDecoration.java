/*
 * Reserves dividerHeight pixels below each item except the adapter's last and paints a rectangle
 * of the divider colour into that gap. getItemOffsets makes the space and onDraw fills it, and
 * both use the same last-item test so the gaps and lines match. Colour and height are read from
 * resources once, in the constructor.
 */
package com.zalratec.xdkk.ydq.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalratec.xdkk.ydq.app.R;

/**
 * A thin line under each row of a vertical list, the last row excepted.
 */
public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint;
    private int dividerHeight;

    public SimpleDividerDecoration(Context context) {
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.detail_divider));
        dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.detail_divider_height);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The test uses adapter positions, not child indexes: with 5 items, positions 0 to 3 get
        // the gap and position 4 does not.
        if (parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {
            outRect.bottom = dividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's content width between its paddings, not the item's own width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                continue;
            }
            // The reserved gap starts at the child's bottom edge, so the line is drawn from there.
            float top = view.getBottom();
            c.drawRect(left, top, right, top + dividerHeight, dividerPaint);
        }
    }
}
