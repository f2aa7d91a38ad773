// Stand-in for the ViewPagerIndicator library by shizhefei (com.shizhefei.view.indicator.transition.OnTransitionTextListener).
// Only the members the app calls: blends each tab's text colour from the unselected to the selected
// colour by its selectPercent. computeScroll() (this app's copy) does nothing unless overridden.
package com.shizhefei.view.indicator.transition;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public abstract class OnTransitionTextListener implements Indicator.OnTransitionListener {

    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();
    private int mSelectColor;
    private int mUnSelectColor;

    public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
        mSelectColor = context.getResources().getColor(selectColorId);
        mUnSelectColor = context.getResources().getColor(unSelectColorId);
        return this;
    }

    public abstract TextView getTextView(View tabItemView, int position);

    @Override
    public void onTransition(View view, int position, float selectPercent) {
        TextView textView = getTextView(view, position);
        if (textView != null) {
            textView.setTextColor((Integer) mEvaluator.evaluate(selectPercent, mUnSelectColor, mSelectColor));
        }
    }

    @Override
    public void computeScroll() {
    }
}
