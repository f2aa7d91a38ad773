package com.telrotro.wondering.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.AutoScrollViewPager.AutoScrollViewPager;

/**
 * AutoScrollViewPager that passes each touch event, after its own handling, to a listener. The
 * banners use it to tell a tap from a swipe.
 */
public class AutoScrollViewPagerEx extends AutoScrollViewPager {

    private AfterTouchEventListener mAfterTouchEventListener;

    public AutoScrollViewPagerEx(Context context) {
        super(context);
    }

    public AutoScrollViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAfterTouchEventListener(AfterTouchEventListener listener) {
        mAfterTouchEventListener = listener;
    }

    /**
     * The event counts as handled when the pager or the listener handled it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        if (mAfterTouchEventListener != null) {
            return mAfterTouchEventListener.AfterTouchEvent(ev, result) || result;
        }
        return result;
    }

    public interface AfterTouchEventListener {
        /**
         * onTouchEventResult is what the pager's own onTouchEvent returned; true means the
         * listener took the event (e.g. as a tap).
         */
        boolean AfterTouchEvent(MotionEvent ev, boolean onTouchEventResult);
    }
}
