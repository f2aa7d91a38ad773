/*
 * Binds seven views of ExplainsFragment's layout to its fields by id and clears them on reset.
 * Each found view is cast to its field's type, and findRequiredView is given a description naming
 * the field for its error when an id is absent.
 */
package com.telrotro.wondering.ui.microblog;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.SizeAdjustingTextView;

public class ExplainsFragment$$ViewInjector {
  /**
   * source is the fragment's view root passed in by onFragmentLayoutInit, so ids are searched only
   * within that layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.microblog.ExplainsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.previousExplainPage, "field 'mPreviousExplainPage'");
    target.mPreviousExplainPage = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.explainContentEn, "field 'mExplainContentEn'");
    target.mExplainContentEn = (SizeAdjustingTextView) view;
    view = finder.findRequiredView(source, R.id.explainContentCn, "field 'mExplainContentCn'");
    target.mExplainContentCn = (SizeAdjustingTextView) view;
    view = finder.findRequiredView(source, R.id.explainFrom, "field 'mExplainFrom'");
    target.mExplainFrom = (TextView) view;
    view = finder.findRequiredView(source, R.id.nextExplainPage, "field 'mNextExplainPage'");
    target.mNextExplainPage = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.explainHeader, "field 'mExplainHeader'");
    target.mExplainHeader = (RelativeLayout) view;
    // mExplains is the container that later receives the explanation list view.
    view = finder.findRequiredView(source, R.id.explains, "field 'mExplains'");
    target.mExplains = (LinearLayout) view;
  }

  /**
   * Clears all seven references so the fragment holds no views after release; no listeners were
   * set, so none need undoing.
   */
  public static void reset(com.telrotro.wondering.ui.microblog.ExplainsFragment target) {
    target.mPreviousExplainPage = null;
    target.mExplainContentEn = null;
    target.mExplainContentCn = null;
    target.mExplainFrom = null;
    target.mNextExplainPage = null;
    target.mExplainHeader = null;
    target.mExplains = null;
  }
}
