package com.telrotro.wondering.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.telrotro.wondering.R;

/**
 * FrameLayout that can lay the loading_mask spinner over its children, e.g. over a video surface
 * while the video buffers. The mask is inflated on the first showLoading and kept on top.
 */
public class CustomLoadingLayout extends FrameLayout {

    private View mLoadingView;

    public CustomLoadingLayout(Context context) {
        super(context);
    }

    public CustomLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = LayoutInflater.from(getContext()).inflate(R.layout.loading_mask, this, false);
            addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Children added after the mask (a surface view, say) would cover it.
        mLoadingView.bringToFront();
        mLoadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(GONE);
        }
    }
}
