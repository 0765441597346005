// Stand-in for com.weigan.loopview.LoopView (the loopview library is not served here): a vertical
// wheel of text items turned by dragging; the item on the centre line is the selected one.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private final List<String> items = new ArrayList<>();
    private int selected;
    private float offset;
    private float lastY;
    private boolean loop = true;
    private int centerTextColor = 0xFF333333;
    private int outerTextColor = 0xFFAAAAAA;
    private int dividerColor = 0xFFDDDDDD;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = paint.getTextSize() * 2;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        selected = items.isEmpty() ? 0 : Math.min(selected, items.size() - 1);
        offset = 0;
        invalidate();
    }

    /** The wheel stops at its first and last item instead of wrapping round. */
    public void setNotLoop() {
        loop = false;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setOuterTextColor(int color) {
        outerTextColor = color;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Moves the wheel to the index without telling the listener. */
    public void setCurrentPosition(int position) {
        if (position >= 0 && position < items.size()) {
            selected = position;
            offset = 0;
            invalidate();
        }
    }

    public int getSelectedItem() {
        return selected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        paint.setColor(dividerColor);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        if (items.isEmpty()) {
            return;
        }
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int index = indexAt(selected + k);
            if (index < 0) {
                continue;
            }
            float y = centerY + k * itemHeight + offset;
            // Every row is drawn flat and at one text size in this stub, whereas the library draws
            // its items on a curved wheel that shrinks them towards the edges.
            paint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? centerTextColor : outerTextColor);
            canvas.drawText(items.get(index), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    /** The item index for a wheel slot, wrapped when looping, or -1 past either end. */
    private int indexAt(int slot) {
        if (loop) {
            return ((slot % items.size()) + items.size()) % items.size();
        }
        return slot >= 0 && slot < items.size() ? slot : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Each half item dragged past the centre line turns the wheel by one item.
                while (offset > itemHeight / 2 && indexAt(selected - 1) >= 0) {
                    selected = indexAt(selected - 1);
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2 && indexAt(selected + 1) >= 0) {
                    selected = indexAt(selected + 1);
                    offset += itemHeight;
                }
                offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
                invalidate();
                return true;
            // On release this stub snaps straight to the centred item; the library's wheel keeps
            // turning with the fling and settles before it reports the item.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                if (listener != null && !items.isEmpty()) {
                    listener.onItemSelected(selected);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
