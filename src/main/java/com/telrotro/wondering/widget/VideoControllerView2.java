/*
 * Builds an on-screen video control bar as a FrameLayout holding one inflated controller layout.
 * Every constructor runs init, which clears the children and adds a freshly inflated controller
 * view. makeControllerView inflates that view and lets ButterKnife fill the public view fields.
 * Callers then switch the play icon with start and stop, resize the controls with
 * switchToLargeMode or switchToNormalMode, and show or hide the optional switches. The bar keeps
 * every touch for itself, so touches never reach views underneath it.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.midetia.widget.DottedSeekBar;
import com.telrotro.wondering.R;

public class VideoControllerView2 extends FrameLayout{

    private static final int sDefaultTimeout = 0;
    private boolean          mShowing;
    Handler mHandler = new Handler();
    EventListener mEventListener;
    private ViewGroup mAnchor;
    private static final String TAG = "VideoControllerView2";
    private View mRoot = null;
    private Context mContext;

    @InjectView(R.id.video_controller_play_controller)
    public ImageButton mVideoControllerPlayController;

    @InjectView(R.id.video_controller_space_before_progress)
    public Space mVideoControllerSpaceBeforeProgress;

    @InjectView(R.id.video_controller_progress)
    public DottedSeekBar mVideoControllerProgress;

    @InjectView(R.id.video_controller_time_current)
    public TextView mVideoControllerTimeCurrent;

    @InjectView(R.id.video_controller_time_separate)
    public TextView mVideoControllerTimeSeparate;

    @InjectView(R.id.video_controller_duration)
    public TextView mVideoControllerDuration;

    @InjectView(R.id.video_controller_space_after_progress)
    public Space mVideoControllerSpaceAfterProgress;

    @InjectView(R.id.video_controller_item_space1)
    public Space mVideoControllerItemSpace1;

    @InjectView(R.id.video_controller_item_space2)
    public Space mVideoControllerItemSpace2;

    @InjectView(R.id.video_controller_items_container)
    public LinearLayout mVideoControllerItemsContainer;

    @InjectView(R.id.video_controller_root)
    public LinearLayout mVideoControllerRoot;

    @InjectView(R.id.video_controller_repeat_switch)
    public CheckBox mVideoControllerRepeatSwitch;

    @InjectView(R.id.video_controller_subtitle_switch)
    public CheckBox mVideoControllerSubtitleSwitch;

    @InjectView(R.id.video_controller_fullscreen_switch)
    public CheckBox mVideoControllerFullscreenSwitch;

    /**
     * The inflate in init reads mContext, so it must be assigned before init runs.
     */
    public VideoControllerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
        Log.i(TAG,"VideoControllerView2");
    }

    /**
     * Delegating to the two-argument constructor already runs init once, and the second call here
     * builds the controller view again.
     */
    public VideoControllerView2(Context context) {
        this(context, null);
        init();
        Log.i(TAG,"VideoControllerView2");
    }

    void init() {
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Clearing the children first keeps exactly one controller view as a child, even when init
        // runs twice.
        removeAllViews();
        addView(makeControllerView(), frameParams);
    }

    /**
     * Returning true consumes every touch on the bar, including taps on empty areas, so they do
     * not fall through to the video view underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Returning false leaves trackball events unhandled, so they pass up to the parent.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    protected View makeControllerView() {
        // The layout is inflated with this view as the parent only so it gets FrameLayout layout
        // params. attachToRoot is false because init attaches it itself with match-parent params.
        mRoot = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_controller2, this,false);
        // Injection runs against the inflated root, so the annotated fields are set only once this
        // line completes.
        ButterKnife.inject(this, mRoot);
        return mRoot;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    /**
     * Checks only this view's own visibility. The framework's version also checks ancestors and
     * whether the view is attached.
     */
    @Override
    public boolean isShown() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the stop-style graphic while playback runs. The null check skips the change when the
     * fields have been reset.
     */
    public void start(){
        if(mVideoControllerPlayController!=null){
            mVideoControllerPlayController.setBackgroundResource(R.drawable.btn_section_stop_fullscreen);
        }
    }

    /**
     * Besides restoring the play graphic, cancels any running animation and forces the bar
     * visible, so the controls stay on screen while playback is stopped.
     */
    public void stop(){
        if(mVideoControllerPlayController!=null){
            mVideoControllerPlayController.setBackgroundResource(R.drawable.btn_section_play_fullscreen);
        }
        clearAnimation();
        setVisibility(VISIBLE);
    }

    /**
     * Writes new sizes straight into the existing LayoutParams of the spacers, play button and
     * three switches. The sizes take effect when the views are next laid out.
     */
    public void switchToLargeMode() {
        setItemSpaceWidth(getResources().getDimensionPixelOffset(R.dimen.video_controller_item_space_fullscreen));
        setViewWidth(mVideoControllerPlayController, getResources().getDimensionPixelOffset(R.dimen.video_controller_play_btn_size_fullscreen));
        setViewHeight(mVideoControllerPlayController, getResources().getDimensionPixelOffset(R.dimen.video_controller_play_btn_size_fullscreen));
        setViewWidth(mVideoControllerRepeatSwitch, getResources().getDimensionPixelOffset(R.dimen.video_controller_item_size_fullscreen));
        setViewHeight(mVideoControllerRepeatSwitch, getResources().getDimensionPixelOffset(R.dimen.video_controller_item_size_fullscreen));
        setViewWidth(mVideoControllerFullscreenSwitch, getResources().getDimensionPixelOffset(R.dimen.video_controller_item_size_fullscreen));
        setViewHeight(mVideoControllerFullscreenSwitch, getResources().getDimensionPixelOffset(R.dimen.video_controller_item_size_fullscreen));
        setViewWidth(mVideoControllerSubtitleSwitch, getResources().getDimensionPixelOffset(R.dimen.video_controller_item_size_fullscreen));
        setViewHeight(mVideoControllerSubtitleSwitch, getResources().getDimensionPixelOffset(R.dimen.video_controller_item_size_fullscreen));
    }

    /**
     * Mirrors switchToLargeMode with the normal-size dimensions, so the two calls can alternate.
     */
    public void switchToNormalMode() {
        setItemSpaceWidth(getResources().getDimensionPixelOffset(R.dimen.video_controller_item_space));
        setViewWidth(mVideoControllerPlayController, getResources().getDimensionPixelOffset(R.dimen.video_controller_play_btn_size));
        setViewHeight(mVideoControllerPlayController, getResources().getDimensionPixelOffset(R.dimen.video_controller_play_btn_size));
        setViewWidth(mVideoControllerRepeatSwitch, getResources().getDimensionPixelOffset(R.dimen.video_controller_item_size));
        setViewHeight(mVideoControllerRepeatSwitch, getResources().getDimensionPixelOffset(R.dimen.video_controller_item_size));
        setViewWidth(mVideoControllerFullscreenSwitch, getResources().getDimensionPixelOffset(R.dimen.video_controller_item_size));
        setViewHeight(mVideoControllerFullscreenSwitch, getResources().getDimensionPixelOffset(R.dimen.video_controller_item_size));
        setViewWidth(mVideoControllerSubtitleSwitch, getResources().getDimensionPixelOffset(R.dimen.video_controller_item_size));
        setViewHeight(mVideoControllerSubtitleSwitch, getResources().getDimensionPixelOffset(R.dimen.video_controller_item_size));
    }

    /**
     * Each switch is shown or hidden together with a spacer beside it, so hiding a switch leaves
     * no gap.
     */
    public void enableSubtitleSwitch()
    {
        mVideoControllerItemSpace1.setVisibility(View.VISIBLE);
        mVideoControllerSubtitleSwitch.setVisibility(View.VISIBLE);
    }
    public void disableSubtitleSwitch()
    {
        mVideoControllerItemSpace1.setVisibility(View.GONE);
        mVideoControllerSubtitleSwitch.setVisibility(View.GONE);
    }
    /**
     * Item space 2 is shared by the repeat and fullscreen switches. For example,
     * disableFullScreenSwitch after enableRepeatSwitch hides that spacer even though the repeat
     * switch is still visible.
     */
    public void enableRepeatSwitch()
    {
        mVideoControllerItemSpace2.setVisibility(View.VISIBLE);
        mVideoControllerRepeatSwitch.setVisibility(View.VISIBLE);
    }
    public void disableRepeatSwitch()
    {
        mVideoControllerItemSpace2.setVisibility(View.GONE);
        mVideoControllerRepeatSwitch.setVisibility(View.GONE);
    }
    public void enableFullScreenSwitch()
    {
        mVideoControllerItemSpace2.setVisibility(View.VISIBLE);
        mVideoControllerFullscreenSwitch.setVisibility(View.VISIBLE);
    }
    public void disableFullScreenSwitch()
    {
        mVideoControllerItemSpace2.setVisibility(View.GONE);
        mVideoControllerFullscreenSwitch.setVisibility(View.GONE);
    }

    /**
     * Gives all four spacers, those on each side of the progress bar and the two between items,
     * the same width.
     */
    public void setItemSpaceWidth(int spaceWidth) {
        setViewWidth(mVideoControllerSpaceBeforeProgress, spaceWidth);
        setViewWidth(mVideoControllerSpaceAfterProgress, spaceWidth);
        setViewWidth(mVideoControllerItemSpace1, spaceWidth);
        setViewWidth(mVideoControllerItemSpace2, spaceWidth);
    }

    /**
     * The null check covers fields that reset has cleared. The new width is written into the
     * LayoutParams object already on the view.
     */
    private void setViewWidth(View v, int width) {
        if (v != null) {
            v.getLayoutParams().width = width;
        }
    }

    private void setViewHeight(View v, int height) {
        if (v != null) {
            v.getLayoutParams().height = height;
        }
    }
    /**
     * Declares show and hide callbacks. The only use here is storing the listener through
     * setEventListener.
     */
    public static interface EventListener {
        public void onShow();
        public void onHide();
    }
}
