package com.midetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * The ScrollView counterpart of PullToRefreshListViewExtend: an OnDispatchTouchEventListener sees
 * every touch event first and consumes it by returning true.
 */
public class PullToRefreshScrollViewExtend extends PullToRefreshScrollView {

	public PullToRefreshScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Same as PullToRefreshListViewExtend: an event whose dispatch throws
		// IllegalArgumentException is reported as handled.
		boolean retValue = true;
		try {
			retValue = getOnDispatchTouchEventListener() != null && getOnDispatchTouchEventListener().dispatchTouchEvent(ev) ? true : super.dispatchTouchEvent(ev);
		} catch (IllegalArgumentException arg) {
		}
		return retValue;
	}

	private OnDispatchTouchEventListener onDispatchTouchEventListener;

	public OnDispatchTouchEventListener getOnDispatchTouchEventListener() {
		return onDispatchTouchEventListener;
	}

	public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener onDispatchTouchEventListener) {
		this.onDispatchTouchEventListener = onDispatchTouchEventListener;
	}

	public static interface OnDispatchTouchEventListener {
		public boolean dispatchTouchEvent(MotionEvent ev);
	}
}
