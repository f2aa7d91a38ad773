// Stand-in for the ViewPagerIndicator library by shizhefei (com.shizhefei.view.indicator.IndicatorViewPager). Only
// the members the app calls: binds a tab strip to a ViewPager of fragments, both fed by one adapter;
// a tab tap turns the pager, a page change selects the tab and is reported as (previous, current).
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /**
     * Tabs come from getViewForTab, pages from getFragmentForPage.
     */
    public static abstract class IndicatorFragmentPagerAdapter {
        private final FragmentPagerAdapter mPagerAdapter;
        private final Indicator.IndicatorAdapter mIndicatorAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            mPagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }
            };
            mIndicatorAdapter = new Indicator.IndicatorAdapter() {
                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return getViewForTab(position, convertView, parent);
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);
    }

    private final Indicator mIndicator;
    private final ViewPager mViewPager;
    private OnIndicatorPageChangeListener mOnIndicatorPageChangeListener;
    private int mCurrentItem;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        mIndicator = indicator;
        mViewPager = viewPager;
        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                mViewPager.setCurrentItem(select, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                int preItem = mCurrentItem;
                mCurrentItem = position;
                mIndicator.setCurrentItem(position);
                if (mOnIndicatorPageChangeListener != null) {
                    mOnIndicatorPageChangeListener.onIndicatorPageChange(preItem, position);
                }
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        mViewPager.setAdapter(adapter.mPagerAdapter);
        mIndicator.setAdapter(adapter.mIndicatorAdapter);
        mCurrentItem = mViewPager.getCurrentItem();
        mIndicator.setCurrentItem(mCurrentItem);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        mOnIndicatorPageChangeListener = listener;
    }
}
