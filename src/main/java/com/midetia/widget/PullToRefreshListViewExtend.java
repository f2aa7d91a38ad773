/*
 * Lets an outside listener see each touch event before the pull-to-refresh list does. When the
 * listener returns true, the event counts as handled and the list's own dispatch is skipped; with
 * no listener, or a false result, the library dispatch runs.
 */
package com.midetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullToRefreshListViewExtend extends PullToRefreshListView {

	public PullToRefreshListViewExtend(Context context) {
		super(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean retValue = true;
		
		// An IllegalArgumentException thrown during dispatch is swallowed, and the event is then
		// reported as handled because retValue keeps its initial true.
		try
		{
		   retValue = getOnDispatchTouchEventListener() != null && getOnDispatchTouchEventListener().dispatchTouchEvent(ev) ? true : super.dispatchTouchEvent(ev);
		}
		catch(IllegalArgumentException arg)
		{
		}
		
		return retValue;
	}

	public PullToRefreshListViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListViewExtend(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public PullToRefreshListViewExtend(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
	}

	
	/**
	 * Null until set, which leaves dispatch unchanged.
	 */
	private OnDispatchTouchEventListener onDispatchTouchEventListener;

    public OnDispatchTouchEventListener getOnDispatchTouchEventListener() {
        return onDispatchTouchEventListener;
    }

    public void setOnDispatchTouchEventListener(
            OnDispatchTouchEventListener onDispatchTouchEventListener) {
        this.onDispatchTouchEventListener = onDispatchTouchEventListener;
    }

    public static interface OnDispatchTouchEventListener {
        public boolean dispatchTouchEvent(MotionEvent ev);
    }
	
	
   
}
