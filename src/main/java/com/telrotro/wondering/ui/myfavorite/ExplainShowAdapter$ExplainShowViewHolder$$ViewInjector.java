/*
 * Binds the views of one favourite-explanation row to the fields of its view holder, and later
 * clears them again. inject looks up each of fifteen views by resource id in the given source,
 * casts each one to its field's widget type and stores it on the target. reset sets the same
 * fifteen fields back to null. ButterKnife.inject, called from the holder's constructor, is what
 * reaches this class.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.AudioItem;

import de.hdodenhof.circleimageview.CircleImageView;

public class ExplainShowAdapter$ExplainShowViewHolder$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, and the quoted field name is used in its failure
   * message when an id is absent from the source. Each cast assumes the layout declares that id
   * with a matching widget class. If a widget type changes in the layout but the field keeps its
   * old type, the cast here throws a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final ExplainShowAdapter.ExplainShowViewHolder target, Object source) {
    View view;
    // The single local view is reused for every lookup. Each lookup-and-assign pair stands alone,
    // so their order has no effect.
    view = finder.findRequiredView(source, R.id.delete_btn, "field 'mDeleteBtn'");
    target.mDeleteBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.user_photo, "field 'mUserPhoto'");
    target.mUserPhoto = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.head_time, "field 'mHeadTime'");
    target.mHeadTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.dubshow_head, "field 'mDubshowHead'");
    target.mDubshowHead = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.msg_name, "field 'mMsgName'");
    target.mMsgName = (TextView) view;
    view = finder.findRequiredView(source, R.id.square_detail_audio, "field 'mSquareDetailAudio'");
    target.mSquareDetailAudio = (AudioItem) view;
    view = finder.findRequiredView(source, R.id.sectionVideoWrapper, "field 'mSectionVideoWrapper'");
    target.mSectionVideoWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txtSectionName, "field 'mTxtSectionName'");
    target.mTxtSectionName = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_main_catalog_grid, "field 'mCourseMainCatalogGrid'");
    target.mCourseMainCatalogGrid = (GridView) view;
    view = finder.findRequiredView(source, R.id.contentView, "field 'mContentView'");
    target.mContentView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.praise_count, "field 'mPraiseCount'");
    target.mPraiseCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.view_count, "field 'mViewCount'");
    target.mViewCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.comment_count, "field 'mCommentCount'");
    target.mCommentCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.contentViewShow, "field 'mContentViewShow'");
    target.mContentViewShow = (RelativeLayout) view;
  }

  /**
   * Drops every reference that inject stored, so the holder no longer holds the row's views. Any
   * of these fields read after this call is null.
   */
  public static void reset(ExplainShowAdapter.ExplainShowViewHolder target) {
    target.mDeleteBtn = null;
    target.mUserPhoto = null;
    target.mUserName = null;
    target.mHeadTime = null;
    target.mDubshowHead = null;
    target.mMsgName = null;
    target.mSquareDetailAudio = null;
    target.mSectionVideoWrapper = null;
    target.mTxtSectionName = null;
    target.mCourseMainCatalogGrid = null;
    target.mContentView = null;
    target.mPraiseCount = null;
    target.mViewCount = null;
    target.mCommentCount = null;
    target.mContentViewShow = null;
  }
}
