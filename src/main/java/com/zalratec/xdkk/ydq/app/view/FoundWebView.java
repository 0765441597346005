/*
 * Passes each scroll change of the WebView on to a single listener, set with
 * setOnCustomScroolChangeListener; with none set it scrolls as a plain WebView.
 */
package com.zalratec.xdkk.ydq.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scroll changes, so the H5 screens can allow pull-to-refresh only
 * while the page is at its top.
 */
public class FoundWebView extends WebView {

    /**
     * Only one listener is held; setting another replaces it, and null stops the callbacks.
     */
    private ScrollInterface mScrollInterface;

    public FoundWebView(Context context) {
        super(context);
    }

    public FoundWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FoundWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The WebView's own handling runs first, and the listener is told afterwards.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollInterface != null) {
            mScrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        this.mScrollInterface = scrollInterface;
    }

    /**
     * Arguments match onScrollChanged: new and old horizontal and vertical scroll offsets in
     * pixels; t of 0 means the page is at its top.
     */
    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);
    }
}
