/*
 * A ViewPager with both standard constructors. It has integer touch-coordinate fields that start
 * at zero and a childTouchSupport flag that starts false. OnDispatchTouchListener declares
 * callbacks for touch down, touch up, and horizontal or vertical moves, each move carrying a float
 * delta.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 事件分发
 */
public class DispatchViewPager extends ViewPager {

    OnDispatchTouchListener onDispatchTouchListener;

    int mPosX = 0;
    int mPosY = 0;
    int mCurrentPosX = 0;
    int mCurrentPosY = 0;
    int mMovePosX = 0;
    int mMovePosY = 0;

    boolean childTouchSupport = false;

    public DispatchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchViewPager(Context context) {
        super(context);
    }

    public interface OnDispatchTouchListener{
        void onMoveXEvent(MotionEvent ev,float dx);
        void onMoveYEvent(MotionEvent ev,float dy);
        void onTouchDownEvent(MotionEvent ev);
        void onTouchUpEvent(MotionEvent ev);
    }
}
