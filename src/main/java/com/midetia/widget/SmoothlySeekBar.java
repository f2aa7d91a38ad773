/*
 * Extends SeekBar with the same distance-scaled progress animation and adds a thumb click
 * detector. The progress setters keep the newest target in an AtomicInteger. When the target has
 * moved past the value reached, an end listener drops the finished animator and calls the setter
 * again, so the follow-up run is built fresh from getProgress(). A cancelled animator is dropped
 * as well. A press and release on the thumb without movement is consumed and reported as onClick.
 * Movement, releases elsewhere and cancels go to SeekBar's normal handling and the listener's
 * other callbacks.
 */
package com.midetia.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 进度平滑移动的 SeekBar
 *
 */
public class SmoothlySeekBar extends SeekBar{

	/**
	 * Milliseconds for a run across the full range from 0 to getMax().
	 */
	public static final int DEFAULT_ANIM_DURATION = 3000;
	private static final String TAG = "SmoothlySeekBar";
	public SmoothlySeekBar(Context context) {
		super(context);
	}

	public SmoothlySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmoothlySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
    

	/**
	 * The listeners set these to null after scheduling a follow-up or on cancel, so a null here
	 * means the next setter call builds a new animator.
	 */
	ObjectAnimator mProgressAnimator;
	ObjectAnimator mSecondaryProgressAnimator;
	AtomicInteger mTargetSecondaryProgress = new AtomicInteger(0);
	AtomicInteger mTargetProgress = new AtomicInteger(0);
	/**
	 * Applies to durations computed after the change; an animator already running keeps its own
	 * duration.
	 */
	long mProgressAnimDuration = DEFAULT_ANIM_DURATION;
	public synchronized void setProgressAnimDuration(long time){
		mProgressAnimDuration = time;
	}
	
	private int mInitProgress;
    public synchronized void setProgressSmoothly(int progress) {
    	// A smaller or equal value while a run is in progress is dropped; a larger one is stored
    	// and, if a run is active, reached through the end listener.
    	if(null == mProgressAnimator || !mProgressAnimator.isRunning() || mTargetProgress.get() < progress){
    		mTargetProgress.set(progress);//每次调度最新进度
    		if(null == mProgressAnimator){
    			mInitProgress = getProgress();
    			mProgressAnimator = ObjectAnimator.ofInt(this, "Progress", mInitProgress, progress);
    			// Float math: moving from 20 to 70 with max 100 gives 50/100*3000 = 1500 ms.
    			mProgressAnimator.setDuration((long) (Math.abs(progress-mInitProgress*1.0f)/getMax() * mProgressAnimDuration));
    			mProgressAnimator.addListener(new Animator.AnimatorListener() {
    				
    				@Override
    				public void onAnimationStart(Animator animation) {
    				}
    				
    				@Override
    				public void onAnimationRepeat(Animator animation) {
    				}
    				
    				@Override
    				public void onAnimationEnd(Animator animation) {
    					if(null != mProgressAnimator && null != mProgressAnimator.getAnimatedValue() && mTargetProgress.get() > (Integer)mProgressAnimator.getAnimatedValue() ){//已经超过上次设定的目标，cancel或者同一个动画结束
    						// Clearing the field first makes the recursive call take the creation
    						// branch, so the follow-up starts from getProgress() with a new
    						// listener.
    						mProgressAnimator = null;
    						setProgressSmoothly(mTargetProgress.get());
    					}
    				}
    				
    				@Override
    				public void onAnimationCancel(Animator animation) {
    					// After a cancel, the next setter call starts over with a fresh animator.
    					mProgressAnimator = null;
    				}
    			});
    			mProgressAnimator.start();
    			Log.d(TAG, "mProgressAnimator init duration:" + mProgressAnimator.getDuration());
    		}else if(null != mProgressAnimator){
    			if(!mProgressAnimator.isRunning()){
    				// Distance is measured from mInitProgress, reset here to the value the
    				// finished animator reached.
    				mInitProgress = (int)mProgressAnimator.getAnimatedValue();
    				mProgressAnimator.setDuration((long) (Math.abs(progress-mInitProgress*1.0f)/getMax() * mProgressAnimDuration));
    				mProgressAnimator.setIntValues((int)mProgressAnimator.getAnimatedValue(), progress);
    				mProgressAnimator.start();
    				Log.d(TAG, "mProgressAnimator not Running:" + mProgressAnimator.getDuration());
    			}else{
    				Log.d(TAG, "mProgressAnimator isRunning");
    			}
    		}
    	}
    }

    private  int mInitSecondaryProgress;
    public synchronized void setSecondaryProgressSmoothly(int progress) {
    	Log.d(TAG, "SecondaryProgress:"+progress+"/"+getMax());
    	// Same gating as setProgressSmoothly, applied to secondary progress.
    	if(null == mSecondaryProgressAnimator || !mSecondaryProgressAnimator.isRunning() || mTargetSecondaryProgress.get() < progress){
	    	mTargetSecondaryProgress.set(progress);//每次调度最新进度
	    	if(null == mSecondaryProgressAnimator){
	    		mInitSecondaryProgress = getSecondaryProgress();
	    		mSecondaryProgressAnimator = ObjectAnimator.ofInt(this, "secondaryProgress", mInitSecondaryProgress, progress);
	    		mSecondaryProgressAnimator.setDuration((long) (Math.abs(progress-mInitSecondaryProgress*1.0f)/getMax() * mProgressAnimDuration));
	    		mSecondaryProgressAnimator.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						if(null != mSecondaryProgressAnimator && null != mSecondaryProgressAnimator.getAnimatedValue() && mTargetSecondaryProgress.get() > (Integer)mSecondaryProgressAnimator.getAnimatedValue() ){//已经超过上次设定的目标，cancel或者同一个动画结束
							Log.d(TAG, "SecondaryProgress anim end:" + mTargetSecondaryProgress.get() + "/" + mSecondaryProgressAnimator.getAnimatedValue());
							// Forces the recursive call to create a new animator starting from
							// getSecondaryProgress().
							mSecondaryProgressAnimator = null;
							setSecondaryProgressSmoothly(mTargetSecondaryProgress.get());
						}
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
						mSecondaryProgressAnimator = null;
					}
				});
	    		mSecondaryProgressAnimator.start();
	    		Log.d(TAG, "mSecondaryProgressAnimator init duration:" + mSecondaryProgressAnimator.getDuration());
	    	}else if(null != mSecondaryProgressAnimator){
	    		if(!mSecondaryProgressAnimator.isRunning()){
	    			// The distance for the new duration is measured from where the finished run
	    			// stopped.
	    			mInitSecondaryProgress = (int)mSecondaryProgressAnimator.getAnimatedValue();
	    			mSecondaryProgressAnimator.setDuration((long) (Math.abs(progress-mInitSecondaryProgress*1.0f)/getMax() * mProgressAnimDuration));
	    			mSecondaryProgressAnimator.setIntValues((int)mSecondaryProgressAnimator.getAnimatedValue(), progress);
	    			mSecondaryProgressAnimator.start();
	    			Log.d(TAG, "mSecondaryProgressAnimator not Running:" + mSecondaryProgressAnimator.getDuration());
	    		}else{
	    			Log.d(TAG, "mSecondaryProgressAnimator isRunning");
	    		}
	    	}
    	}
    }
	
	
    //手动点击区域
    public interface ThumbClickListener{
    	void onClick(SmoothlySeekBar seekBar);// 接收到点击事件
    	void onTouchDown(SmoothlySeekBar seekBar);// 有手指按下事件
    	void onTouchUp(SmoothlySeekBar seekBar);// 有手指抬起事件（非按钮点击）
    	void onTouchCancel(SmoothlySeekBar seekBar);// 有手指cancel事件
    }
    /**
     * True from a down on the thumb until the following up or cancel.
     */
    private boolean isClickDown;//点击事件标记
    /**
     * Set by any move that is not an unmoved press on the thumb, and kept until up or cancel, so
     * returning to the thumb later does not count as a click.
     */
    private boolean isClickMoving;
    private ThumbClickListener thumbClickListener;
    /**
     * Assigned only by the setThumb override; while it is null, onTouchEvent skips the click
     * logic.
     */
    Drawable mThumb;
    
    
    /**
     *
     * 功能描述：设置 ThumbClickListener
     *
     * @param thumbClickListener
     */
    public void setThumbListener(ThumbClickListener thumbClickListener) {
        this.thumbClickListener = thumbClickListener;
    }

    @Override
    public void setThumb(Drawable thumb) {
    	super.setThumb(thumb);
    	mThumb = thumb;
    }
    /**
     * Gets the thumb drawable associated with this SeekBar.
     */
    public Drawable getSeekBarThumb() {
        return mThumb;
    }
    
    private boolean isWithinThumb(MotionEvent event) {
	     // Throws if no thumb is set, so onTouchEvent checks getSeekBarThumb() first. The touch
	     // point is moved into the thumb's drawing space before the bounds test.
	     return getSeekBarThumb().getBounds().contains((int) event.getX() - getPaddingLeft() + getThumbOffset(), (int) event.getY() - getPaddingTop());
    }
    /**
     * Builds a key-down for the left or right D-pad key from the sign of direction and passes it
     * through onKeyDown, so SeekBar's own key handling moves the progress; zero does nothing.
     */
    private void increment(int direction){
    	if(0 != direction){
    		KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, direction < 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
    		onKeyDown(keyEvent.getKeyCode(), keyEvent);
    	}
    }
	
	/**
	 * 是否已在按钮上按下
	 *
	 * @return boolean
	 */
	public boolean getIsClickDown(){
	    return isClickDown;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the view is disabled or has no thumb, every event goes straight to SeekBar.
		if (isEnabled()&& getSeekBarThumb() != null) {
		    switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:{
				if (thumbClickListener != null) {
                    thumbClickListener.onTouchDown(SmoothlySeekBar.this);
				}
	    		// A down on the thumb is consumed and not passed on, so SeekBar neither jumps nor
	    		// starts dragging; the listener has already been told of the down either way.
	    		if(isWithinThumb(event)){
    				isClickDown = true;
    				return true;
	    		}else{
	    			return super.onTouchEvent(event);
	    		}
			}
			case MotionEvent.ACTION_MOVE:{
	        	// Moves that stay on the thumb before any other move are swallowed; anything else
	        	// marks the gesture as moving and reaches SeekBar after the switch.
	        	if(isWithinThumb(event) && isClickDown && !isClickMoving){
	                return true;
	        	}else{
	        		 isClickMoving = true;
	        	}
	        	break;
			}
			case MotionEvent.ACTION_UP:{
	        	// Example: a down on the thumb, no movement, then an up on the thumb gives onClick
	        	// and a consumed event. A down on the thumb, a drag off and back, then an up on
	        	// the thumb gives no onClick, and SeekBar receives the up.
	        	if(isWithinThumb(event) && isClickDown){
	                if (thumbClickListener != null && !isClickMoving) {
	                	thumbClickListener.onClick(SmoothlySeekBar.this);
	                }
	                if(isClickMoving){
	                	isClickDown = false;
	                	isClickMoving = false;
	                	return super.onTouchEvent(event);
	                }else{
	            		isClickDown = false;
	            		isClickMoving = false;
	                    return true;//过滤掉事件
	                }
	            } else {
	                // An up elsewhere is reported as onTouchUp and clears isClickDown.
	                if (thumbClickListener != null) {
	                	thumbClickListener.onTouchUp(SmoothlySeekBar.this);
	                }
	                isClickDown = false;
	                isClickMoving = false;
	      			return super.onTouchEvent(event);
	            }
			}
			case MotionEvent.ACTION_CANCEL:{
				if (thumbClickListener != null) {
                	thumbClickListener.onTouchCancel(SmoothlySeekBar.this);
                }
        		// There is no break, so after the flags are cleared the cancel falls through and
        		// SeekBar receives it as well.
        		isClickDown = false;
        		isClickMoving = false;
			}
			default:{
			}
			}
		}
		// Reached by moves that were not swallowed, by cancels and by any other action.
		return super.onTouchEvent(event);
	}
	
}
