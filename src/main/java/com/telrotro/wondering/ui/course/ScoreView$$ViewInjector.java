/*
 * Binds the score view's arc progress, image, score text, text wrapper, image cover and star to
 * its fields by id, and clears them again on reset.
 */
package com.telrotro.wondering.ui.course;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.telrotro.wondering.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ScoreView$$ViewInjector {
  /**
   * Every id is required: ButterKnife's finder throws, naming the field, when the inflated layout
   * lacks one of them. Each view is cast to its field's declared type.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.course.ScoreView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.arc_progress, "field 'mArcProgress'");
    target.mArcProgress = (ArcProgress) view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.text, "field 'mText'");
    target.mText = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_wrapper, "field 'mTextWrapper'");
    target.mTextWrapper = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.image_cover, "field 'mImageCover'");
    target.mImageCover = (ImageView) view;
    view = finder.findRequiredView(source, R.id.star, "field 'mStar'");
    target.mStar = (ImageView) view;
  }

  /**
   * Nulling the fields drops the view references held by the score view.
   */
  public static void reset(com.telrotro.wondering.ui.course.ScoreView target) {
    target.mArcProgress = null;
    target.mImage = null;
    target.mText = null;
    target.mTextWrapper = null;
    target.mImageCover = null;
    target.mStar = null;
  }
}
