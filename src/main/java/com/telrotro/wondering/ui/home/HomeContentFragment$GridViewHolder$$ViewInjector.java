/*
 * Fills the nine view fields of one recommended-show tile from the tile view passed as source, and
 * nulls them in reset. The fragment's buildRecommendCatGridView constructs the holder for each
 * tile. It then resizes mImageView, writes the name, user name and praise count, toggles the two
 * cooperation icons and the costar photo by dub status, and loads the photos.
 */
package com.telrotro.wondering.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

// Generated code from Butter Knife. Do not modify!
public class HomeContentFragment$GridViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.home.HomeContentFragment.GridViewHolder target, Object source) {
    View view;
    // mImageView is cast to PorterShapeImageView here, while the section holder binds the same
    // imageView id as a plain ImageView. Each lookup is scoped to its own source view, so the tile
    // layout's view at this id must be that subclass.
    view = finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
    target.mImageView = (com.github.siyamed.shapeimageview.mask.PorterShapeImageView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'mCourseName'");
    target.mCourseName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.user_photo, "field 'mUserPhoto'");
    target.mUserPhoto = (de.hdodenhof.circleimageview.CircleImageView) view;
    view = finder.findRequiredView(source, R.id.costar_photo, "field 'mCostarPhoto'");
    target.mCostarPhoto = (de.hdodenhof.circleimageview.CircleImageView) view;
    view = finder.findRequiredView(source, R.id.cooperation_male, "field 'mCooperationMale'");
    target.mCooperationMale = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.cooperation_female, "field 'mCooperationFemale'");
    target.mCooperationFemale = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.praised_count, "field 'mPraisedCount'");
    target.mPraisedCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.home_item_wrapper, "field 'mHomeItemWrapper'");
    target.mHomeItemWrapper = (android.widget.RelativeLayout) view;
  }

  public static void reset(com.telrotro.wondering.ui.home.HomeContentFragment.GridViewHolder target) {
    target.mImageView = null;
    target.mCourseName = null;
    target.mUserName = null;
    target.mUserPhoto = null;
    target.mCostarPhoto = null;
    target.mCooperationMale = null;
    target.mCooperationFemale = null;
    target.mPraisedCount = null;
    target.mHomeItemWrapper = null;
  }
}
