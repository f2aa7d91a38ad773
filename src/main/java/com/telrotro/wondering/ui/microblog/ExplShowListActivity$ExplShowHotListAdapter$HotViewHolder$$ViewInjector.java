/*
 * Fills the sixteen view fields of one hot-list row holder from that row's inflated layout, and
 * clears them again in reset. inject runs once per HotViewHolder construction, and the adapter
 * builds a new holder in every getView call, so a recycled row view is looked up again each time
 * it is bound. Every lookup is required, and each result is cast to the field's declared widget
 * type.
 */
package com.telrotro.wondering.ui.microblog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.AudioItem;

import de.hdodenhof.circleimageview.CircleImageView;

public class ExplShowListActivity$ExplShowHotListAdapter$HotViewHolder$$ViewInjector {
  /**
   * source is the row view given to the HotViewHolder constructor; a missing id makes
   * findRequiredView fail, and a layout widget of another type makes the cast throw
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final ExplShowListActivity.ExplShowHotListAdapter.HotViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.num, "field 'mNum'");
    target.mNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.square_detail_time, "field 'mSquareDetailTime'");
    target.mSquareDetailTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.show_name, "field 'mShowName'");
    target.mShowName = (TextView) view;
    view = finder.findRequiredView(source, R.id.teach, "field 'mTeach'");
    target.mTeach = (ImageView) view;
    view = finder.findRequiredView(source, R.id.show_name_and_icon, "field 'mShowNameAndIcon'");
    target.mShowNameAndIcon = (LinearLayout) view;
    // mSquareDetailAudio is cast to the app's AudioItem widget, which setAudioItem later
    // configures for playback.
    view = finder.findRequiredView(source, R.id.square_detail_audio, "field 'mSquareDetailAudio'");
    target.mSquareDetailAudio = (AudioItem) view;
    view = finder.findRequiredView(source, R.id.square_detail_content, "field 'mSquareDetailContent'");
    target.mSquareDetailContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.praise, "field 'mPraise'");
    target.mPraise = (ImageView) view;
    view = finder.findRequiredView(source, R.id.praise_count, "field 'mPraiseCount'");
    target.mPraiseCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.view, "field 'mView'");
    target.mView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.view_count, "field 'mViewCount'");
    target.mViewCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.comment, "field 'mComment'");
    target.mComment = (ImageView) view;
    view = finder.findRequiredView(source, R.id.comment_count, "field 'mCommentCount'");
    target.mCommentCount = (TextView) view;
    // mContent is stored here, but the adapter attaches its row click to the holder's separate
    // view field, which this injector does not set.
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.user_photo, "field 'mUserPhoto'");
    target.mUserPhoto = (CircleImageView) view;
  }

  /**
   * Nulls all sixteen fields that inject set; the holder's own view field, assigned in its
   * constructor, is left as it is.
   */
  public static void reset(ExplShowListActivity.ExplShowHotListAdapter.HotViewHolder target) {
    target.mNum = null;
    target.mUserName = null;
    target.mSquareDetailTime = null;
    target.mShowName = null;
    target.mTeach = null;
    target.mShowNameAndIcon = null;
    target.mSquareDetailAudio = null;
    target.mSquareDetailContent = null;
    target.mPraise = null;
    target.mPraiseCount = null;
    target.mView = null;
    target.mViewCount = null;
    target.mComment = null;
    target.mCommentCount = null;
    target.mContent = null;
    target.mUserPhoto = null;
  }
}
