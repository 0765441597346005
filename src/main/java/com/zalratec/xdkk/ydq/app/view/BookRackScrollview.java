/*
 * Scroll view that reports each vertical scroll change to an optional listener: first the new
 * offset, then, if it moved, the old and new offsets with a flag that is true when scrolling back
 * toward the top.
 */
package com.zalratec.xdkk.ydq.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BookRackScrollview extends ScrollView {

	private ScrollViewListener scrollViewListener = null;
	public BookRackScrollview(Context context) {
		super(context);
	}
	public BookRackScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public BookRackScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnScrollListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}
	
	@Override  
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);  
        if(scrollViewListener != null){
        	scrollViewListener.onScroll(y);
			// Equal offsets, as in a purely horizontal change, fire only onScroll(y).
			if (oldy < y) {
				scrollViewListener.onScroll(oldy, y, false);
			}else if (oldy > y) {// 根据两次滚动的距离判断上下
				scrollViewListener.onScroll(oldy, y, true);
			}
    	}
    }
	// 滚动监听接口
	public  interface ScrollViewListener {
		/**
		 * Gets the new vertical offset y.
		 */
		void onScroll(int isShow);

		void onScroll(int oldy, int y, boolean isShowOrHide);
    }

}
