// Stand-in for the ViewPagerIndicator library by shizhefei (com.shizhefei.view.indicator.ScrollIndicatorView).
// Only the members the app calls: a horizontally scrolling row of tabs (sharing the width when they
// fit), a tap selects a tab, and the transition listener styles the tabs as the selection moves.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final LinearLayout mTabs;
    private IndicatorAdapter mAdapter;
    private OnItemSelectedListener mOnItemSelectedListener;
    private OnTransitionListener mOnTransitionListener;
    private int mCurrentItem;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        mOnTransitionListener = listener;
        updateTabs();
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        mAdapter = adapter;
        mTabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab = adapter.getView(i, null, mTabs);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int preSelect = mCurrentItem;
                    setCurrentItem(position);
                    if (mOnItemSelectedListener != null) {
                        mOnItemSelectedListener.onItemSelected(v, position, preSelect);
                    }
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        if (mCurrentItem >= adapter.getCount()) {
            mCurrentItem = 0;
        }
        updateTabs();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    @Override
    public void setCurrentItem(int item) {
        mCurrentItem = item;
        updateTabs();
        final View tab = mTabs.getChildAt(item);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        if (mOnTransitionListener == null || positionOffset <= 0) {
            return;
        }
        View from = mTabs.getChildAt(position);
        View to = mTabs.getChildAt(position + 1);
        if (from != null && to != null) {
            mOnTransitionListener.onTransition(from, position, 1 - positionOffset);
            mOnTransitionListener.onTransition(to, position + 1, positionOffset);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mOnTransitionListener != null) {
            mOnTransitionListener.computeScroll();
        }
    }

    private void updateTabs() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            View tab = mTabs.getChildAt(i);
            tab.setSelected(i == mCurrentItem);
            if (mOnTransitionListener != null) {
                mOnTransitionListener.onTransition(tab, i, i == mCurrentItem ? 1f : 0f);
            }
        }
    }
}
