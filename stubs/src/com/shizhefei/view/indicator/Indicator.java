// Stand-in for the ViewPagerIndicator library by shizhefei (com.shizhefei.view.indicator.Indicator): a tab strip
// that IndicatorViewPager drives. In this app's copy OnTransitionListener also has computeScroll(),
// called on every scroll of the strip.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setCurrentItem(int item);

    /**
     * positionOffset in [0, 1): how far the pager has moved from position towards position + 1.
     */
    void onPageScrolled(int position, float positionOffset);

    abstract class IndicatorAdapter {
        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /**
     * selectPercent is 1 for the selected tab, 0 for the others, and in between for the two tabs
     * a swipe moves between.
     */
    interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);

        void computeScroll();
    }
}
