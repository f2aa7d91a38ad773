/*
 * A FrameLayout fills itself with the inflated video_controller layout, binds its widgets, and
 * slides itself in and out over its parent. show and hide animate translationY over 300 ms between
 * the view's height (or the parent's height if it is not yet measured) and 0, notifying the
 * EventListener first. A runnable posted on mHandler hides the bar 3000 ms after init, show or
 * start, and each new post replaces the pending one. stop cancels that timer and any running
 * slide, pinning the bar visible in place. The mode and enable/disable methods resize or show and
 * hide the bound widgets.
 */
package com.telrotro.wondering.widget;

import android.animation.Animator;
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

import com.midetia.widget.SmoothlySeekBar;
import com.telrotro.wondering.R;

public class VideoControllerView extends FrameLayout {
    private static final String TAG = "VideoControllerView";
    private static final int sDefaultTimeout = 0;
    /**
     * Read by show and hide on every transition; it may be null, and then no callbacks happen.
     */
    EventListener mEventListener;
    @InjectView(R.id.video_controller_play_controller)
    public ImageButton mVideoControllerPlayController;
    @InjectView(R.id.video_controller_space_before_progress)
    public Space mVideoControllerSpaceBeforeProgress;
    @InjectView(R.id.video_controller_progress)
    public SmoothlySeekBar mVideoControllerProgress;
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
    private boolean mShowing;
    private Context mContext;
    private ViewGroup mAnchor;
    /**
     * The inflated layout, replaced each time makeControllerView runs.
     */
    private View mRoot = null;
    /**
     * Built on the thread that constructs the view and used only for the auto-hide runnable, so
     * hide runs on that thread's looper.
     */
    Handler mHandler = new Handler();


    /**
     * mContext must be set before init, because makeControllerView gets the inflater from it.
     */
    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.init();
        Log.i(TAG, TAG);
    }

    public VideoControllerView(Context context) {
        // The delegated constructor has already run init, so this second call discards the first
        // inflated layout, inflates and binds a new one, and restarts the hide timer.
        this(context, null);
        this.init();
        Log.i(TAG, TAG);
    }

    /**
     * removeAllViews means a repeated call replaces the layout rather than stacking a second copy.
     * The final autoDelayHide hides the bar 3000 ms after construction.
     */
    void init() {
        LayoutParams frameParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        removeAllViews();
        addView(makeControllerView(), frameParams);
        autoDelayHide();
    }

    protected View makeControllerView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false so init can add the view itself with MATCH_PARENT params. Passing
        // this as parent still lets the layout's own layout attributes be resolved.
        mRoot = inflater.inflate(R.layout.video_controller, this, false);
        // Fills every @InjectView field from mRoot, so all the widget fields are non-null once
        // this returns.
        ButterKnife.inject(this, mRoot);
        return mRoot;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    @Override
    public boolean isShown() {
        return this.getVisibility() == View.VISIBLE;
    }

    public void show() {
        // Only acts when the bar is GONE or INVISIBLE. While a hide slide is running the bar is
        // still VISIBLE, so show does nothing until that slide ends.
        if (this.getVisibility() != View.VISIBLE) {
            int targetY = this.getHeight();
            // Before the first layout pass the height is 0. For example, with a parent 600 px
            // tall, the bar starts at translationY 600 and slides up to 0. If both heights are 0
            // it just appears.
            if (targetY == 0 && this.getParent() != null) {
                targetY = ((View) this.getParent()).getHeight();
            }
            if (this.getEventListener() != null) {
                this.getEventListener().onShow();
            }
            if (targetY == 0) {
                this.setVisibility(View.VISIBLE);
            } else {
                // The offset is set before the bar becomes visible so the first frame is drawn off
                // the bottom rather than flashing in its final spot.
                this.setTranslationY(targetY);
                this.setVisibility(View.VISIBLE);
                // setListener replaces the listener on the shared animator. Without it, hide's
                // listener, which sets GONE at the end, would still fire when this slide-in ends.
                this.animate().setDuration(300).translationY(0).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            }
            // Restarts the 3000 ms countdown so a shown bar hides again on its own.
            this.autoDelayHide();
        }
    }

    private void autoDelayHide() {
        // Clearing first keeps at most one pending hide. For example, show at t=0 and start at
        // t=2000 make hide run at t=5000, not t=3000.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, 3000);
    }

    void cancelAutoDelayHide() {
        // Drops every callback and message queued on mHandler, which includes the pending hide.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Remove the controller from the screen.
     */

    public void hide() {
        // Only a VISIBLE bar is hidden. onHide fires before the slide starts, while the bar is
        // still on screen.
        if (this.getVisibility() == View.VISIBLE) {
            if (this.getEventListener() != null) {
                this.getEventListener().onHide();
            }
            int targetY = this.getHeight();
            if (targetY == 0 && this.getParent() != null) {
                targetY = ((View) this.getParent()).getHeight();
            }
            if (targetY == 0) {
                this.setVisibility(View.GONE);
            } else {
                // The bar slides down by its height and becomes GONE when the slide ends.
                // translationY stays at the offset, which show and stop later overwrite.
                this.animate().setDuration(300).translationY(targetY).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            }
        }
    }

    /**
     * Swaps the play button's background and restarts the hide timer. It does not call show, so a
     * hidden bar stays hidden. The null check covers the button being cleared by reset.
     */
    public void start() {
        if (mVideoControllerPlayController != null) {
            mVideoControllerPlayController.setBackgroundResource(R.drawable.btn_section_stop_fullscreen);
        }
        autoDelayHide();
    }

    public void stop() {
        // The timer is cancelled first so no pending hide can run after the bar is pinned visible.
        cancelAutoDelayHide();
        if (mVideoControllerPlayController != null) {
            mVideoControllerPlayController.setBackgroundResource(R.drawable.btn_section_play_fullscreen);
        }
        // Both the legacy view animation and the property animator are stopped so neither keeps
        // moving the bar.
        this.clearAnimation();
        this.animate().cancel();
        // Puts the bar back in place, since hide leaves it offset by its height. setVisibility
        // comes last so it wins over anything the cancelled animation's listener did.
        this.setTranslationY(0);
        this.setVisibility(View.VISIBLE);
    }

    /**
     * New sizes are written into the existing LayoutParams, so they apply at the next layout pass.
     * The play button and the three CheckBoxes each become square.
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
     * Mirrors switchToLargeMode with the normal-size dimensions, so switching back and forth
     * restores the same sizes.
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

    public void enableSubtitleSwitch() {
        // The gap and the switch are shown and hidden together, so no empty gap is left where the
        // switch was. These methods need the fields bound and do not check for null.
        mVideoControllerItemSpace1.setVisibility(View.VISIBLE);
        mVideoControllerSubtitleSwitch.setVisibility(View.VISIBLE);
    }

    public void disableSubtitleSwitch() {
        mVideoControllerItemSpace1.setVisibility(View.GONE);
        mVideoControllerSubtitleSwitch.setVisibility(View.GONE);
    }

    public void enableRepeatSwitch() {
        // mVideoControllerItemSpace2 is shared with the fullscreen switch. Disabling either the
        // repeat or the fullscreen switch hides that gap even when the other switch stays visible.
        mVideoControllerItemSpace2.setVisibility(View.VISIBLE);
        mVideoControllerRepeatSwitch.setVisibility(View.VISIBLE);
    }

    public void disableRepeatSwitch() {
        mVideoControllerItemSpace2.setVisibility(View.GONE);
        mVideoControllerRepeatSwitch.setVisibility(View.GONE);
    }

    public void enableFullScreenSwitch() {
        mVideoControllerItemSpace2.setVisibility(View.VISIBLE);
        mVideoControllerFullscreenSwitch.setVisibility(View.VISIBLE);
    }

    public void disableFullScreenSwitch() {
        mVideoControllerItemSpace2.setVisibility(View.GONE);
        mVideoControllerFullscreenSwitch.setVisibility(View.GONE);
    }

    /**
     * Gives all four Space widgets the same width: the two beside the progress bar and the two
     * between items.
     */
    public void setItemSpaceWidth(int spaceWidth) {
        setViewWidth(mVideoControllerSpaceBeforeProgress, spaceWidth);
        setViewWidth(mVideoControllerSpaceAfterProgress, spaceWidth);
        setViewWidth(mVideoControllerItemSpace1, spaceWidth);
        setViewWidth(mVideoControllerItemSpace2, spaceWidth);
    }

    private void setViewWidth(View v, int width) {
        // A null view is skipped so resizing after reset does not throw.
        if (v != null) {
            v.getLayoutParams().width = width;
        }
    }

    private void setViewHeight(View v, int height) {
        if (v != null) {
            v.getLayoutParams().height = height;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Returning false leaves trackball events unhandled so they pass on to the parent.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * show calls onShow and hide calls onHide, each only on an actual change of visibility and
     * before the slide animation starts.
     */
    public static interface EventListener {
        /**
         * Called when the controller becomes visible.
         */
        public void onShow();

        /**
         * Called when the controller is no longer visible.
         */
        public void onHide();

    }


}
