/*
 * Forwards each scroll change to one optional listener, after ScrollView has done its own
 * handling. A new listener replaces the old one, and null stops the reports.
 */
package com.midetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change to an OnViewScrollListener.
 */
public class ScrollViewExtend extends ScrollView {
    private OnViewScrollListener mOnViewScrollListener;

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewScrollListener(OnViewScrollListener onViewScrollListener) {
        mOnViewScrollListener = onViewScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnViewScrollListener != null) {
            // The listener's boolean result is ignored, so returning true does not stop the
            // scroll.
            mOnViewScrollListener.onViewScroll(this, l, t, oldl, oldt);
        }
    }

    public interface OnViewScrollListener {
        boolean onViewScroll(ScrollViewExtend view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
