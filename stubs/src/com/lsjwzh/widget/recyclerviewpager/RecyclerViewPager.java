// Stand-in for lsjwzh's RecyclerViewPager library (com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager), in the old
// form that extends RecyclerViewEx. Only the members the app calls. A horizontal list of cards
// that settles with one card centred and moves at most one card per fling (PagerSnapHelper); the
// display padding leaves that much of the neighbouring cards in view on each side.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerViewEx;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewPager extends RecyclerViewEx {

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    public void setDisplayPadding(int displayPadding) {
        setPadding(displayPadding, getPaddingTop(), displayPadding, getPaddingBottom());
        setClipToPadding(false);
    }

    /**
     * Adapter position of the card whose centre is nearest the list's centre; 0 before the
     * first layout, when the pager stands at its first card.
     */
    public int getCenterXChildPosition() {
        OrientationHelper helper = OrientationHelper.createHorizontalHelper(getLayoutManager());
        int center = listCenter(helper);
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(childCenter(helper, child) - center);
            if (distance < nearestDistance) {
                nearest = child;
                nearestDistance = distance;
            }
        }
        return nearest == null ? 0 : getChildAdapterPosition(nearest);
    }

    /**
     * True only for a card centred exactly, as the snap leaves it; mid-scroll no card is.
     */
    public boolean isChildInCenterX(View child) {
        OrientationHelper helper = OrientationHelper.createHorizontalHelper(getLayoutManager());
        return childCenter(helper, child) == listCenter(helper);
    }

    // The same centres PagerSnapHelper aligns.
    private static int listCenter(OrientationHelper helper) {
        return helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
    }

    private static int childCenter(OrientationHelper helper, View child) {
        return helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2;
    }
}
