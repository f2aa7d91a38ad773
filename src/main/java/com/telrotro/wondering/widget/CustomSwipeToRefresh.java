package com.telrotro.wondering.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SwipeRefreshLayout that first offers every touch event to a listener. A listener that returns
 * true consumes the event; otherwise it is dispatched as usual. The home page uses this to hand
 * gestures that start on its banner to the banner pager.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    private OnDispatchTouchEventListener mOnDispatchTouchEventListener;

    public CustomSwipeToRefresh(Context context) {
        super(context);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        mOnDispatchTouchEventListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mOnDispatchTouchEventListener != null && mOnDispatchTouchEventListener.dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnDispatchTouchEventListener {
        boolean dispatchTouchEvent(MotionEvent event);
    }
}
