/*
 * Binds the twenty-one view fields of a DubShowAdapter.DubShowViewHolder to the views of its row
 * and clears them again. inject looks up each view by resource id through the ButterKnife finder
 * from the given source and casts it to the field's type. reset sets the same fields back to null
 * so the holder stops referencing those views. The two methods must cover the same fields: a field
 * added to one needs a matching line in the other.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Quick view injection for DubShowAdapter.DubShowViewHolder.
 * Use of this class is discouraged. Use ButterKnife.inject(Object) instead.
 */
public class DubShowAdapter$DubShowViewHolder$$ViewInjector {
  /**
   * Each view is found by id in source through the finder and cast to the field's declared type.
   * findRequiredView throws when the id is absent, and it puts the quoted field description into
   * its message. A view of another class fails at the cast instead. The lookups run in field
   * order, so the first missing or mistyped view stops the binding and leaves every later field
   * unset.
   */
  public static void inject(ButterKnife.Finder finder, final DubShowAdapter.DubShowViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.delete_btn, "field 'mDeleteBtn'");
    target.mDeleteBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.user_photo, "field 'mUserPhoto'");
    target.mUserPhoto = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.personal_user_name, "field 'mPersonalUserName'");
    target.mPersonalUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.personal_user_product_time, "field 'mPersonalUserProductTime'");
    target.mPersonalUserProductTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_name_wrapper, "field 'mUserNameWrapper'");
    target.mUserNameWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.msg_title, "field 'mMsgTitle'");
    target.mMsgTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.expl_state, "field 'mExplState'");
    target.mExplState = (ImageView) view;
    view = finder.findRequiredView(source, R.id.personal_msg_publish_time_others, "field 'mPersonalMsgPublishTimeOthers'");
    target.mPersonalMsgPublishTimeOthers = (TextView) view;
    view = finder.findRequiredView(source, R.id.personal_user_more, "field 'mPersonalUserMore'");
    target.mPersonalUserMore = (ImageView) view;
    view = finder.findRequiredView(source, R.id.mfs_mp_component, "field 'mMfsMpComponent'");
    target.mMfsMpComponent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.item_mfs_video_mask, "field 'mItemMfsVideoMask'");
    target.mItemMfsVideoMask = (ImageView) view;
    view = finder.findRequiredView(source, R.id.item_video_play_btn, "field 'mItemVideoPlayBtn'");
    target.mItemVideoPlayBtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.mfs_comp_wrapper, "field 'mMfsCompWrapper'");
    target.mMfsCompWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.personal_user_content, "field 'mPersonalUserContent'");
    target.mPersonalUserContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.comment, "field 'mComment'");
    target.mComment = (ImageView) view;
    view = finder.findRequiredView(source, R.id.comment_count, "field 'mCommentCount'");
    target.mCommentCount = (TextView) view;
    // The id named view is bound to mView as an ImageView; it is not the row's root view.
    view = finder.findRequiredView(source, R.id.view, "field 'mView'");
    target.mView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.view_count, "field 'mViewCount'");
    target.mViewCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.praise, "field 'mPraise'");
    target.mPraise = (ImageView) view;
    view = finder.findRequiredView(source, R.id.praise_count, "field 'mPraiseCount'");
    target.mPraiseCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.content_view_show, "field 'mContentViewShow'");
    target.mContentViewShow = (LinearLayout) view;
  }

  /**
   * Clears exactly the fields that inject sets, in the same order, so nothing in the holder keeps
   * a view of the old row alive.
   */
  public static void reset(DubShowAdapter.DubShowViewHolder target) {
    target.mDeleteBtn = null;
    target.mUserPhoto = null;
    target.mPersonalUserName = null;
    target.mPersonalUserProductTime = null;
    target.mUserNameWrapper = null;
    target.mMsgTitle = null;
    target.mExplState = null;
    target.mPersonalMsgPublishTimeOthers = null;
    target.mPersonalUserMore = null;
    target.mMfsMpComponent = null;
    target.mItemMfsVideoMask = null;
    target.mItemVideoPlayBtn = null;
    target.mMfsCompWrapper = null;
    target.mPersonalUserContent = null;
    target.mComment = null;
    target.mCommentCount = null;
    target.mView = null;
    target.mViewCount = null;
    target.mPraise = null;
    target.mPraiseCount = null;
    target.mContentViewShow = null;
  }
}
