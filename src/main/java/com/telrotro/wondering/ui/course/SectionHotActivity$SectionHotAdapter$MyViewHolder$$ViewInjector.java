/*
 * Fills and clears the seventeen view fields of one row holder of the section hot list. inject
 * takes the row view as source and, field by field, looks up each id with findRequiredView and
 * casts the result to the type the holder declares for that field. reset sets the same seventeen
 * fields back to null. The holder's constructor passes its row view to ButterKnife.inject, so
 * every row inflated by the adapter has all of these fields set before getView writes to them.
 */
package com.telrotro.wondering.ui.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SectionHotActivity$SectionHotAdapter$MyViewHolder$$ViewInjector {
  /**
   * Each lookup is required, so a row layout without one of these ids fails here instead of
   * leaving a null field, and the quoted string names the field in that failure. Each cast must
   * match the widget in the layout; for example section_main_photo must be a CircleImageView or
   * the cast throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.course.SectionHotActivity.SectionHotAdapter.MyViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.section_main_user_lv, "field 'mainUserLevel'");
    target.mainUserLevel = (TextView) view;
    view = finder.findRequiredView(source, R.id.section_main_usrtitle, "field 'mainUsrTitle'");
    target.mainUsrTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.main_role_name, "field 'mainRoleName'");
    target.mainRoleName = (TextView) view;
    view = finder.findRequiredView(source, R.id.section_rank_num, "field 'rankText'");
    target.rankText = (TextView) view;
    view = finder.findRequiredView(source, R.id.section_rank_time, "field 'rankTime'");
    target.rankTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.section_main_name, "field 'mainName'");
    target.mainName = (TextView) view;
    view = finder.findRequiredView(source, R.id.section_main_usrtitle_icon, "field 'mainUsrTitleIcon'");
    target.mainUsrTitleIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.section_costar_user_name, "field 'costarName'");
    target.costarName = (TextView) view;
    view = finder.findRequiredView(source, R.id.section_main_photo, "field 'mainPhoto'");
    target.mainPhoto = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.section_costar_user_photo_small, "field 'costarPhoto'");
    target.costarPhoto = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.section_costar_memo_text, "field 'costarMemoText'");
    target.costarMemoText = (TextView) view;
    view = finder.findRequiredView(source, R.id.section_costar_wrapper, "field 'costarWrapper'");
    target.costarWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.praise_count, "field 'praiseCount'");
    target.praiseCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.comment_count, "field 'commentCount'");
    target.commentCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.icon_need_more, "field 'iconNeedMore'");
    target.iconNeedMore = (ImageView) view;
    view = finder.findRequiredView(source, R.id.icon_cooperated, "field 'iconCooperated'");
    target.iconCooperated = (ImageView) view;
    view = finder.findRequiredView(source, R.id.section_main_memo, "field 'mainMemo'");
    target.mainMemo = (TextView) view;
  }

  /**
   * Nulls exactly the fields inject sets, in a different order that does not matter, so the holder
   * no longer refers to the row's views.
   */
  public static void reset(com.telrotro.wondering.ui.course.SectionHotActivity.SectionHotAdapter.MyViewHolder target) {
    target.mainUserLevel = null;
    target.mainUsrTitle = null;
    target.mainRoleName = null;
    target.rankText = null;
    target.rankTime = null;
    target.mainName = null;
    target.mainUsrTitleIcon = null;
    target.costarName = null;
    target.mainPhoto = null;
    target.costarPhoto = null;
    target.costarMemoText = null;
    target.costarWrapper = null;
    target.praiseCount = null;
    target.commentCount = null;
    target.iconNeedMore = null;
    target.iconCooperated = null;
    target.mainMemo = null;
  }
}
