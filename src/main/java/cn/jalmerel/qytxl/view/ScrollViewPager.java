/*
 * Wraps ViewPager with one flag: when the flag is off, the pager neither intercepts nor handles
 * touches, so drags leave the page unchanged while setCurrentItem still moves it.
 */
package cn.jalmerel.qytxl.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned on and off.
 */
public class ScrollViewPager extends ViewPager {

	private boolean mEnableTouchScroll = true;

	public ScrollViewPager(Context context) {
		super(context);
	}

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnableTouchScroll(boolean enableTouchScroll) {
		mEnableTouchScroll = enableTouchScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The flag is tested first, so while swiping is off the parent's gesture tracking never
		// sees the event and the touch goes on to the children.
		return mEnableTouchScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mEnableTouchScroll && super.onTouchEvent(ev);
	}
}
