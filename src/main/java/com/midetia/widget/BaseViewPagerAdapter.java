package com.midetia.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter over a list of ready-made views, one page per view in the order added.
 */
public class BaseViewPagerAdapter extends PagerAdapter {
    private final List<View> mViews = new ArrayList<View>();

    public void add(View view) {
        mViews.add(view);
        notifyDataSetChanged();
    }

    /**
     * The view of a page, or null for a position past the pages.
     */
    public View getItem(int position) {
        return position >= 0 && position < mViews.size() ? mViews.get(position) : null;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
