/*
 * Looks up LearnedSectionsActivity's five views by id with ButterKnife's finder and stores each
 * one, cast to its widget type, in the matching field. reset sets all five back to null.
 */
package com.telrotro.wondering.ui.personal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class LearnedSectionsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, LearnedSectionsActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the layout lacks the id, so a
    // layout mismatch shows up at inject time rather than as a null later on.
    view = finder.findRequiredView(source, R.id.back_btn_wrapper, "field 'mBackBtnWrapper'");
    target.mBackBtnWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.title_wrapper, "field 'mTitleWrapper'");
    target.mTitleWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.sectionListPlaceHolder, "field 'mSectionListPlaceHolder'");
    target.mSectionListPlaceHolder = (RelativeLayout) view;
  }

  public static void reset(LearnedSectionsActivity target) {
    target.mBackBtnWrapper = null;
    target.mTitle = null;
    target.mTitleWrapper = null;
    target.mContainer = null;
    target.mSectionListPlaceHolder = null;
  }
}
