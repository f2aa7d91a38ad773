/*
 * Binds the activity's four view fields to views looked up by resource ID in the given source, and
 * routes clicks on the back-button wrapper to the activity's back() method. The reset method
 * clears the same four fields again.
 */
package com.telrotro.wondering.ui.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class MyWorksActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final MyWorksActivity target, Object source)
  {
    target.mMyWorksWrapper = ((LinearLayout)finder.findRequiredView(source, R.id.my_works_wrapper, "field 'mMyWorksWrapper'"));
    // The back view is looked up once and used both as the field value and as the click target, so
    // both refer to the same view.
    View backView = finder.findRequiredView(source, R.id.back_btn_wrapper, "field 'mBackButtonWrapper' and method 'back'");
    target.mBackButtonWrapper = ((RelativeLayout)backView);
    // ButterKnife's debouncing listener filters out rapid repeated clicks before calling doClick.
    backView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View view)
      {
        target.back();
      }
    });
    target.mPage404 = ((LinearLayout)finder.findRequiredView(source, R.id.page_404, "field 'mPage404'"));
    target.mTitle = ((TextView)finder.findRequiredView(source, R.id.title, "field 'mTitle'"));
  }

  public static void reset(MyWorksActivity target)
  {
    // The click listener set in inject stays on the view; only the activity's references are
    // cleared.
    target.mMyWorksWrapper = null;
    target.mBackButtonWrapper = null;
    target.mPage404 = null;
    target.mTitle = null;
  }
}
