/*
 * Fills the sixteen view fields of a cooperation list row holder from a row view, and clears them
 * again. Each field is found by its resource id through findRequiredView. The quoted field name is
 * the text ButterKnife uses when it reports a required view that is missing. The holder's
 * constructor calls ButterKnife.inject, which runs inject with the inflated row as source. After
 * that, getView reads these fields to fill the row.
 */
package com.telrotro.wondering.ui.sns;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CooperationFriendActivity$CooperationFriendAdapter$MyViewHolder$$ViewInjector {
  /**
   * Each cast must match the widget type declared in the row layout, or the cast throws
   * ClassCastException. The order of lookups does not matter, since each one sets only its own
   * field.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.sns.CooperationFriendActivity.CooperationFriendAdapter.MyViewHolder target, Object source) {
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
  }

  /**
   * Nulls every reference that inject set, so the holder no longer points at the row's views. The
   * nulled fields mirror inject's sixteen assignments, so a new view binding needs a line in both
   * methods.
   */
  public static void reset(com.telrotro.wondering.ui.sns.CooperationFriendActivity.CooperationFriendAdapter.MyViewHolder target) {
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
  }
}
