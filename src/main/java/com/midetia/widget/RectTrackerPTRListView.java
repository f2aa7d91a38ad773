/*
 * Adds a stretchable header to the ListView wrapped by a pull-to-refresh view: the header grows as
 * the finger drags down and springs back when a stretch ends. dispatchTouchEvent records the
 * header at touch-down and resizes it on downward moves by a damped offset. On lift or cancel it
 * starts a Scroller, but only if stretching began, and computeScroll then lays the header out each
 * frame. Every event is still passed on to the pull-to-refresh library.
 */
package com.midetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Scroller;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class RectTrackerPTRListView extends PullToRefreshListView {

	boolean isSpringingBack;
	View rectTrackerHeadView;
	private Scroller mScroller;
	private Context mContext;
	/**
	 * Serves as the move limit in px beyond the current header bottom and as the spring-back
	 * duration in ms.
	 */
	static final int len = 200;

	boolean isStartTrack = false;
	int left;
	int startBottom;
	int rootW;
	int rootH;
	int bgViewH;

	float startX, currentX;
	float startY, currentY;
	
	public RectTrackerPTRListView(Context context) {
		super(context);
		mContext = context;
		mScroller = new Scroller(this.mContext);
	}

	public RectTrackerPTRListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mScroller = new Scroller(this.mContext);
	}

	public RectTrackerPTRListView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
		mContext = context;
		mScroller = new Scroller(this.mContext);
	}

	public RectTrackerPTRListView(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
		mContext = context;
		mScroller = new Scroller(this.mContext);
	}
	
	public void addRectTrackerHeadView(View view)
	{
		if(view.getLayoutParams() != null)
		    view.setLayoutParams(new AbsListView.LayoutParams(view.getLayoutParams().width,
				    view.getLayoutParams().height));
		// The header goes on the inner ListView from getRefreshableView, not on the
		// pull-to-refresh container; its params were copied into AbsListView.LayoutParams, the
		// type ListView rows use.
		super.getRefreshableView().addHeaderView(view);
		this.rectTrackerHeadView = view;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		boolean retValue = false;
		// While a spring-back runs, or before a header is added, events go straight to the library
		// untracked.
		if (!mScroller.isFinished() || rectTrackerHeadView == null) {
			return super.dispatchTouchEvent(ev);
		}
		currentX = ev.getX();
		currentY = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			left = rectTrackerHeadView.getLeft();
			// startBottom holds the header's bottom at touch-down, the height it springs back to.
			startBottom = rectTrackerHeadView.getBottom();
			rootW = getWidth();
			rootH = getHeight();
			bgViewH = rectTrackerHeadView.getHeight();
			startX = currentX;
			startY = currentY;
			break;

		case MotionEvent.ACTION_MOVE:
			// Only downward drags are tracked, and only while the header is visible with its top
			// not above the list.
			if (currentY > startY && rectTrackerHeadView.isShown() && rectTrackerHeadView.getTop() >= 0) {
				// A 100 px drag gives a header bottom of startBottom + 40.
				int t = getDraggedBottom(currentY - startY);
                // Accepts bottoms from startBottom up to len px past the current bottom, so a
                // bottom of 320 and startBottom 300 allow 300 to 520.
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
			// A touch that never stretched the header starts no animation and sends no onTrackEnd.
			if(this.isStartTrack == true)
			{
				isSpringingBack = true;
				
				// Runs from the current bottom back to bgViewH, the height at touch-down: a bottom
				// of 380 with bgViewH 300 animates dy -80 over 200 ms.
				mScroller.startScroll(rectTrackerHeadView.getLeft(),
						rectTrackerHeadView.getBottom(), //偏移
						0 - rectTrackerHeadView.getLeft(),
				 	    bgViewH - rectTrackerHeadView.getBottom(),
						len);
				invalidate();  //重绘以驱动 computeScroll 计算滚动
            	if(onTrackListener != null)
            		onTrackListener.onTrackEnd();
            	this.isStartTrack = false;
            }
			break;
			
		}
		retValue = super.dispatchTouchEvent(ev);
		return retValue;
	}

	private int getDraggedBottom(float dy) {
		// Truncates to int after damping, so 99 px of drag adds 39 px.
		return (int) (startBottom + dy / 2.5f);
	}

	public void computeScroll() {
		if (mScroller == null) {
			mScroller = new Scroller(this.mContext);
		}
		//这里会返回true，如果动画还未滚动完的话
		if (mScroller.computeScrollOffset()) { //当计算未滚动完成时 虽然mScroller.startScroll只调用一次，但是这里会不停调用
		    
			int x = mScroller.getCurrX(); //当前时刻的 x 坐标，在scroll的过程中会变化
			int y = mScroller.getCurrY();//当前时刻的 y 坐标
			
			rectTrackerHeadView.layout(0, 0, rectTrackerHeadView.getWidth() + x, y); //设置背景图片的滚动
			
			//postInvalidate()  可以在子线程中重绘
			invalidate();  //可以反复掉用--强制重新绘画 驱动着mScroller.computeScrollOffset()返回true
			// Layout params follow the animation during the spring-back, including its last frame.
			if (isSpringingBack)
			{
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
