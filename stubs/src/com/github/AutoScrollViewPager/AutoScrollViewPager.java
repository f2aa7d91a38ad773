// Stand-in for the AutoScrollViewPager library (com.github.AutoScrollViewPager.AutoScrollViewPager). Only the
// members the app calls: a ViewPager that, while auto scroll is on, turns to the next page every
// interval (after the last page, back to the first). A touch holds the auto scroll until the finger
// lifts, as the library does by default.
package com.github.AutoScrollViewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {
    private static final long DEFAULT_INTERVAL = 1500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mInterval = DEFAULT_INTERVAL;
    private boolean mIsAutoScroll;
    private boolean mIsStoppedByTouch;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next < adapter.getCount() ? next : 0, next < adapter.getCount());
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void startAutoScroll() {
        mIsAutoScroll = true;
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, mInterval);
    }

    public void stopAutoScroll() {
        mIsAutoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && mIsAutoScroll) {
            mIsStoppedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mIsStoppedByTouch) {
            mIsStoppedByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }
}
