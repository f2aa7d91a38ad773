/*
 * Connects each widget field of a work-list row holder to its view in an inflated row, and clears
 * those fields again. inject looks up each id through the supplied finder, which treats every view
 * as required, and casts the result to the field's declared widget class. reset nulls the same
 * twenty-three fields that inject sets. The holder's constructor passes its row to
 * ButterKnife.inject, which dispatches here, so all fields are filled before the adapter reads
 * them.
 */
package com.telrotro.wondering.ui.personal.wrapper;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.AudioItem;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Stateless pair of static methods. The target holder is the only thing it reads or writes.
 */
@SuppressWarnings({ "unchecked", "UnusedDeclaration" })
public class PersonalWorkListAdapter$MidetiaShowViewHolder$$ViewInjector {
  // The text passed with each lookup names the field being filled, and findRequiredView uses it in
  // the error it raises when source has no view with that id. Each cast assumes the layout
  // declares a widget of exactly that class, or a subclass of it. Otherwise binding fails with a
  // ClassCastException at the first mismatch. The lookups are independent, so their order matters
  // only for which failure is reported first.
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.personal.wrapper.PersonalWorkListAdapter.MidetiaShowViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_photo, "field 'mUserPhoto'");
    target.mUserPhoto = (CircleImageView) view;

    view = finder.findRequiredView(source, R.id.thumbnails_wrapper, "field 'mthumbnailsWrapper'");
    target.mthumbnailsWrapper = (LinearLayout) view;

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

    // AudioItem is an app widget, so the row layout must declare that custom class for this cast
    // to hold.
    view = finder.findRequiredView(source, R.id.square_detail_audio, "field 'mSquareDetailAudio'");
    target.mSquareDetailAudio = (AudioItem) view;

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

    view = finder.findRequiredView(source, R.id.explain_attatch_images, "field 'mExplainAttatchImages'");
    target.mExplainAttatchImages = (GridView) view;

    view = finder.findRequiredView(source, R.id.personal_user_mine_famous, "field 'mPersonalUserMineFamous'");
    target.mPersonalUserMineFamous = (ImageView) view;

    view = finder.findRequiredView(source, R.id.comment, "field 'mComment'");
    target.mComment = (ImageView) view;

    view = finder.findRequiredView(source, R.id.comment_count, "field 'mCommentCount'");
    target.mCommentCount = (TextView) view;

    // R.id.view is a resource id and is unrelated to the local variable named view. The same
    // variable is reused for every lookup.
    view = finder.findRequiredView(source, R.id.view, "field 'mView'");
    target.mView = (ImageView) view;

    view = finder.findRequiredView(source, R.id.view_count, "field 'mViewCount'");
    target.mViewCount = (TextView) view;

    view = finder.findRequiredView(source, R.id.praise, "field 'mPraise'");
    target.mPraise = (ImageView) view;

    view = finder.findRequiredView(source, R.id.praise_count, "field 'mPraiseCount'");
    target.mPraiseCount = (TextView) view;
  }

  // Drops the holder's references to the row's views by nulling every field that inject sets. Any
  // field read afterwards is null until inject runs again on a row.
  public static void reset(com.telrotro.wondering.ui.personal.wrapper.PersonalWorkListAdapter.MidetiaShowViewHolder target) {
    target.mUserPhoto = null;
    target.mthumbnailsWrapper = null;
    target.mPersonalUserName = null;
    target.mPersonalUserProductTime = null;
    target.mUserNameWrapper = null;
    target.mMsgTitle = null;
    target.mExplState = null;
    target.mPersonalMsgPublishTimeOthers = null;
    target.mPersonalUserMore = null;
    target.mSquareDetailAudio = null;
    target.mMfsMpComponent = null;
    target.mItemMfsVideoMask = null;
    target.mItemVideoPlayBtn = null;
    target.mMfsCompWrapper = null;
    target.mPersonalUserContent = null;
    target.mExplainAttatchImages = null;
    target.mPersonalUserMineFamous = null;
    target.mComment = null;
    target.mCommentCount = null;
    target.mView = null;
    target.mViewCount = null;
    target.mPraise = null;
    target.mPraiseCount = null;
  }
}
