/*
 * Stretches a header row of a ListView as the user drags down and springs it back on release.
 * dispatchTouchEvent records the header's bounds at touch-down, resizes it on each move by a
 * damped offset, and on lift or cancel starts a Scroller; computeScroll then lays the header out
 * frame by frame until the Scroller finishes. Until addRectTrackerHeadView is called, or while a
 * spring-back runs, touches go straight to ListView. A listener hears when stretching starts and
 * ends.
 */
package com.midetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

public class RectTrackerListView extends ListView {

	boolean isSpringingBack;
	View rectTrackerHeadView;
	private Scroller mScroller;
	private Context mContext;
	/**
	 * Used both as the largest stretch, in px beyond the header's current bottom, that one move
	 * may apply, and as the spring-back duration in ms.
	 */
	static final int len = 200;

	boolean isStartTrack = false;
	int iv1W;
	int left;
	int startBottom;
	int rootW;
	int rootH;
	int bgViewH;

	float startX, currentX;
	float startY, currentY;

	
	public RectTrackerListView(Context context) {
		super(context);
		mContext = context;
		mScroller = new Scroller(this.mContext);
	}
	public RectTrackerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mScroller = new Scroller(this.mContext);
	}
	public RectTrackerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mScroller = new Scroller(this.mContext);
	}
	
	
	
	public void addRectTrackerHeadView(View view)
	{
		// ListView rows use AbsListView.LayoutParams, so the width and height are copied into that
		// type before the header is added.
		if(view.getLayoutParams() != null)
		    view.setLayoutParams(new AbsListView.LayoutParams(view.getLayoutParams().width,
				    view.getLayoutParams().height));
		super.addHeaderView(view);
		this.rectTrackerHeadView = view;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		boolean retValue = false;
		if (!mScroller.isFinished() || rectTrackerHeadView == null) {
			return super.dispatchTouchEvent(ev);
		}
		currentX = ev.getX();
		currentY = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			left = rectTrackerHeadView.getLeft();
			// startBottom holds the header's bottom at touch-down, the height it returns to.
			startBottom = rectTrackerHeadView.getBottom();
			rootW = getWidth();
			rootH = getHeight();
			// The spring-back ends with the header's bottom at this height.
			bgViewH = rectTrackerHeadView.getHeight();
			startX = currentX;
			startY = currentY;
			break;

		case MotionEvent.ACTION_MOVE:
			// Stretching happens only while the header is on screen with its top not scrolled
			// above the list.
			if (rectTrackerHeadView.isShown() && rectTrackerHeadView.getTop() >= 0) {
				// Drag is damped by 2.5: a 100 px drag gives a header bottom of startBottom + 40.
				int t = getDraggedBottom(currentY - startY);
                // The new bottom must lie between the touch-down bottom and len px past the
                // current bottom: with startBottom 300 and a bottom of 320, t may be 300 to 520,
                // so upward drags never shrink the header.
                if(t >= startBottom && t <= rectTrackerHeadView.getBottom() + len)
                {
				    rectTrackerHeadView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, t));
                    if(this.isStartTrack == false)
                    {
                    	if(onTrackListener != null)
                    		onTrackListener.onTrackStart();
                    	this.isStartTrack = true;
                    }
                }
				isSpringingBack = false; 
			}
			break;

		case MotionEvent.ACTION_UP:	 	
		case MotionEvent.ACTION_CANCEL:
			isSpringingBack = true;
			// Animates from the header's current left and bottom to x 0 and y bgViewH over len ms:
			// a bottom of 380 with bgViewH 300 gives dy -80.
			mScroller.startScroll(rectTrackerHeadView.getLeft(),
					rectTrackerHeadView.getBottom(), //偏移
					0 - rectTrackerHeadView.getLeft(),
			 	    bgViewH - rectTrackerHeadView.getBottom(),
					len);
			invalidate();  //重绘以驱动 computeScroll 计算滚动
			
			if(this.isStartTrack == true)
            {
            	if(onTrackListener != null)
            		onTrackListener.onTrackEnd();
            	this.isStartTrack = false;
            }
			break;
			
		}
		// Every event still reaches ListView, so the list's own scrolling keeps running.
		retValue = super.dispatchTouchEvent(ev);
		return retValue;
	}

	private int getDraggedBottom(float dy) {
		return (int) (startBottom + dy / 2.5f);
	}

	public void computeScroll() {
		if (mScroller == null) {
			mScroller = new Scroller(this.mContext);
		}
		if (mScroller.computeScrollOffset()) {
			int x = mScroller.getCurrX();
			int y = mScroller.getCurrY();
			rectTrackerHeadView.layout(0, 0, rectTrackerHeadView.getWidth() + x, y);
			invalidate();
			// Layout params are updated on every frame of the spring-back, the last one included,
			// so later layout passes keep the animated height.
			if (isSpringingBack) {
				rectTrackerHeadView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, y));
			}
		}
	}
	
	/**
	 * track listener
	 */
	public interface OnTrackListener
	{
		public void onTrackStart();
	
		public void onTrackEnd();
	}
	
	private OnTrackListener onTrackListener;

	public OnTrackListener getOnTrackListener() {
		return onTrackListener;
	}
	public void setOnTrackListener(OnTrackListener onTrackListener) {
		this.onTrackListener = onTrackListener;
	}
	
}
