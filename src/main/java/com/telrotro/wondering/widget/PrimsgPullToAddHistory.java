/*
 * Pull-to-refresh list that lets an optional listener claim touch events before the list handles
 * them, and uses a custom loading header for pulls from the start. When the listener returns true,
 * the list's own dispatch is skipped and true is returned. Otherwise the event goes through the
 * normal list handling. The start-side header hides the library's image and labels, showing an
 * inflated icon while pulling and a progress bar while refreshing.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.RotateLoadingLayout;
import com.telrotro.wondering.R;

public class PrimsgPullToAddHistory extends PullToRefreshListView {
    /**
     * Optional; when it is null every event goes straight to the list.
     */
    private OnDispatchTouchEventListener onDispatchTouchEventListener;

    public PrimsgPullToAddHistory(Context context) {
        super(context);
    }

    public PrimsgPullToAddHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrimsgPullToAddHistory(Context context, Mode mode) {
        super(context, mode);
    }

    public PrimsgPullToAddHistory(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    /**
     * isGesture starts as true, so a claimed event and one whose default dispatch throws
     * IllegalArgumentException both report true.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        /**
         * 如果 onDispatchTouchEventListener.dispatchTouchEvent(ev)
         * 已经消耗掉了MotionEvent，就不执行默认操作
         */
        boolean isGesture = true;
        try {// 为了防止IllegalArgumentException
            if (getOnDispatchTouchEventListener() == null
                    || !getOnDispatchTouchEventListener().dispatchTouchEvent(ev)) {
                isGesture = super.dispatchTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {

        }
        return isGesture;

    }

    public OnDispatchTouchEventListener getOnDispatchTouchEventListener() {
        return onDispatchTouchEventListener;
    }

    public void setOnDispatchTouchEventListener(
            OnDispatchTouchEventListener onDispatchTouchEventListener) {
        this.onDispatchTouchEventListener = onDispatchTouchEventListener;
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode,
                                                TypedArray attrs) {
        LoadingLayout layout;
        // Only the start-side header is replaced, and it begins invisible. The end side keeps the
        // library's default layout.
        if (mode == Mode.PULL_FROM_START) {
            layout = new CustomLoadingLayout(context, mode,
                    getPullToRefreshScrollDirection(), attrs);
            layout.setVisibility(View.INVISIBLE);
        } else {
            layout = super.createLoadingLayout(context, mode, attrs);
        }
        return layout;
    }

    /**
     * Returning true consumes the event, so the list does not see it.
     */
    public interface OnDispatchTouchEventListener {
        public boolean dispatchTouchEvent(MotionEvent ev);
    }

    @Deprecated
    public static class CustomLoadingLayout extends RotateLoadingLayout {

        ImageView loading_icon;
        ProgressBar loading_progress;

        public CustomLoadingLayout(Context context, Mode mode,
                                   Orientation scrollDirection, TypedArray attrs) {
            super(context, mode, scrollDirection, attrs);

            mHeaderImage.setVisibility(View.GONE);
            this.setPullLabel("");
            this.setReleaseLabel("");
            this.setRefreshingLabel("");
            // Runs before the inflate below, so only the inherited children are hidden and the
            // inflated header stays visible.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(View.INVISIBLE);
            }
            // Inflating with this as the root attaches the layout to this header and returns this,
            // so the lookups below search the whole header.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.home_list_header_loading, this);
            loading_icon = (ImageView) view
                    .findViewById(R.id.loading_midetia_icon);
            loading_progress = (ProgressBar) view
                    .findViewById(R.id.loading_progressBar);
        }

        @Override
        protected void onPullImpl(float scaleOfLayout) {
            loading_icon.setVisibility(View.VISIBLE);
            loading_progress.setVisibility(View.GONE);

            mHeaderImage.setVisibility(View.GONE);
            // The labels are blanked again in every state callback so no text appears at any
            // stage.
            this.setPullLabel("");
            this.setReleaseLabel("");
            this.setRefreshingLabel("");
        }

        @Override
        protected void refreshingImpl() {
            mHeaderImage.setVisibility(View.GONE);
            this.setPullLabel("");
            this.setReleaseLabel("");
            this.setRefreshingLabel("");

            loading_icon.setVisibility(View.GONE);
            loading_progress.setVisibility(View.VISIBLE);

        }

        @Override
        protected void pullToRefreshImpl() {
            this.setPullLabel("");
            this.setReleaseLabel("");
            this.setRefreshingLabel("");
        }

        @Override
        protected void releaseToRefreshImpl() {
            this.setPullLabel("");
            this.setReleaseLabel("");
            this.setRefreshingLabel("");
        }
    }
}
