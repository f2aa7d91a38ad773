/*
 * Animates a ProgressBar's primary and secondary progress toward requested values instead of
 * jumping, using one lazily created ObjectAnimator per value. Each setter records the newest
 * target in an AtomicInteger. If no animation is running, it starts one from the current value; if
 * one is running, it only raises the target. The animator's end listener compares the value
 * reached with the stored target and calls the setter again, so a target raised during a run is
 * reached by a follow-up run. Durations scale with the distance covered as a share of getMax().
 */
package com.midetia.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ProgressBar;

import java.util.concurrent.atomic.AtomicInteger;

public class SmoothlyProgressBar extends ProgressBar{

	/**
	 * Milliseconds for a run across the whole range from 0 to getMax(); shorter moves get a
	 * proportional part of it.
	 */
	public static final int DEFAULT_ANIM_DURATION = 3000;
	private static final String TAG = "SmoothlyProgressBar";
	public SmoothlyProgressBar(Context context) {
		super(context);
	}

	public SmoothlyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmoothlyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
    

	/**
	 * Created on the first call of the matching setter and afterwards retargeted with setIntValues
	 * for each later run.
	 */
	ObjectAnimator mProgressAnimator;
	ObjectAnimator mSecondaryProgressAnimator;
	/**
	 * Newest requested values; the end listeners read them to decide whether another run is
	 * needed.
	 */
	AtomicInteger mTargetSecondaryProgress = new AtomicInteger(0);
	AtomicInteger mTargetProgress = new AtomicInteger(0);
	/**
	 * Affects only durations computed after the change, not an animator already running.
	 */
	long mProgressAnimDuration = DEFAULT_ANIM_DURATION;
	public synchronized void setProgressAnimDuration(long time){
		mProgressAnimDuration = time;
	}
	
	private int mInitProgress;
    public synchronized void setProgressSmoothly(int progress) {
    	// A call made while an animation runs is ignored unless it raises the target; a raised
    	// target is stored here and picked up when the current run ends.
    	if(null == mProgressAnimator || !mProgressAnimator.isRunning() || mTargetProgress.get() < progress){
    		mTargetProgress.set(progress);//每次调度最新进度
    		if(null == mProgressAnimator){
    			mInitProgress = getProgress();
    			// ObjectAnimator resolves the property name to setProgress, so each frame goes
    			// through the normal ProgressBar setter.
    			mProgressAnimator = ObjectAnimator.ofInt(this, "Progress", mInitProgress, progress);
    			// The 1.0f factor makes the division floating point; moving from 20 to 70 with max
    			// 100 gives 50/100*3000 = 1500 ms.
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
    					// Reading the animator's last value rather than getProgress() tells how
    					// far this run got; a stored target above it starts a follow-up run from
    					// that value.
    					if(null != mProgressAnimator && null != mProgressAnimator.getAnimatedValue() && mTargetProgress.get() > (Integer)mProgressAnimator.getAnimatedValue() ){//已经超过上次设定的目标，cancel或者同一个动画结束
    						setProgressSmoothly(mTargetProgress.get());
    					}
    				}
    				
    				@Override
    				public void onAnimationCancel(Animator animation) {
    				}
    			});
    			mProgressAnimator.start();
    			Log.d(TAG, "mProgressAnimator init duration:" + mProgressAnimator.getDuration());
    		}else if(null != mProgressAnimator){
    			if(!mProgressAnimator.isRunning()){
    				// Distance is measured from the current value. Now 60, target 80, max 100
    				// gives 20/100*3000 = 600 ms.
    				mProgressAnimator.setDuration((long) (Math.abs(progress-(int)mProgressAnimator.getAnimatedValue()*1.0f)/getMax() * mProgressAnimDuration));
    				// Starting from the last animated value keeps the bar from jumping back to
    				// where the first run began.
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
    	// Same gating as the primary setter: while a run is active, only a larger value is
    	// accepted.
    	if(null == mSecondaryProgressAnimator || !mSecondaryProgressAnimator.isRunning() || mTargetSecondaryProgress.get() < progress){
	    	mTargetSecondaryProgress.set(progress);//每次调度最新进度
	    	if(null == mSecondaryProgressAnimator){
	    		mInitSecondaryProgress = getSecondaryProgress();
	    		// The property name resolves to setSecondaryProgress.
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
						// A follow-up run starts only when the stored target is above the value
						// this run reached.
						if(null != mSecondaryProgressAnimator && null != mSecondaryProgressAnimator.getAnimatedValue() && mTargetSecondaryProgress.get() > (Integer)mSecondaryProgressAnimator.getAnimatedValue() ){//已经超过上次设定的目标，cancel或者同一个动画结束
							Log.d(TAG, "SecondaryProgress anim end:" + mTargetSecondaryProgress.get() + "/" + mSecondaryProgressAnimator.getAnimatedValue());
							setSecondaryProgressSmoothly(mTargetSecondaryProgress.get());
						}
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
	    		mSecondaryProgressAnimator.start();
	    		Log.d(TAG, "mSecondaryProgressAnimator init duration:" + mSecondaryProgressAnimator.getDuration());
	    	}else if(null != mSecondaryProgressAnimator){
	    		if(!mSecondaryProgressAnimator.isRunning()){
	    			mSecondaryProgressAnimator.setDuration((long) (Math.abs(progress-(int)mSecondaryProgressAnimator.getAnimatedValue()*1.0f)/getMax() * mProgressAnimDuration));
	    			mSecondaryProgressAnimator.setIntValues((int)mSecondaryProgressAnimator.getAnimatedValue(), progress);
	    			mSecondaryProgressAnimator.start();
	    			Log.d(TAG, "mSecondaryProgressAnimator not Running:" + mSecondaryProgressAnimator.getDuration());
	    		}else{
	    			Log.d(TAG, "mSecondaryProgressAnimator isRunning");
	    		}
	    	}
    	}
    }
	
}
