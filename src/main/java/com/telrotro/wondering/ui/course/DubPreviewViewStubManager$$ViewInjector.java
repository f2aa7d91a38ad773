/*
 * Binds the sixteen view fields of DubPreviewViewStubManager to views in an inflated layout and
 * clears them again. inject looks up each id in source through ButterKnife's Finder and casts the
 * result to the field's type. reset sets every one of those fields back to null.
 * ButterKnife.inject(this, root) in the manager reaches inject here, so the layout must contain
 * every listed id.
 */
package com.telrotro.wondering.ui.course;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class DubPreviewViewStubManager$$ViewInjector {
    /**
     * findRequiredView fails when an id is absent, and the quoted text names the field in that
     * failure message. A view whose class does not match the field's type fails at the cast
     * instead.
     */
    public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.course.DubPreviewViewStubManager target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.agree_others_co_chb, "field 'mAgreeOthersCoChb'");
        target.mAgreeOthersCoChb = (CheckBox) view;
        view = finder.findRequiredView(source, R.id.agree_others_co_panel, "field 'mAgreeOthersCoPanel'");
        target.mAgreeOthersCoPanel = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.btn_post_mfshow, "field 'mPostMfshow'");
        target.mPostMfshow = (Button) view;
        // The return_to_modify id feeds mBottomText, the button whose label the manager switches
        // between states.
        view = finder.findRequiredView(source, R.id.return_to_modify, "field 'mBottomText'");
        target.mBottomText = (Button) view;
        view = finder.findRequiredView(source, R.id.mfs_msg_content, "field 'mMfsMsgContent'");
        target.mMfsMsgContent = (EditText) view;
        view = finder.findRequiredView(source, R.id.more_btn_wrapper, "field 'mMoreBtnWrapper'");
        target.mMoreBtnWrapper = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.invite_teacher, "field 'mInviteTeacher'");
        target.mInviteTeacher = (Button) view;
        view = finder.findRequiredView(source, R.id.watch_work, "field 'mWatchWork'");
        target.mWatchWork = (Button) view;
        view = finder.findRequiredView(source, R.id.success_view_panel, "field 'mSuccessPanel'");
        target.mSuccessPanel = (LinearLayout) view;
        // The six share views are only looked up here; initShareAction in the manager attaches
        // their click handlers.
        view = finder.findRequiredView(source, R.id.share_mo_friend, "field 'mShareMoFriend'");
        target.mShareMoFriend = (TextView) view;
        view = finder.findRequiredView(source, R.id.share_friend_circle, "field 'mShareFriendCircle'");
        target.mShareFriendCircle = (TextView) view;
        view = finder.findRequiredView(source, R.id.share_qq, "field 'mShareQQ'");
        target.mShareQQ = (TextView) view;
        view = finder.findRequiredView(source, R.id.share_weibo, "field 'mShareWeibo'");
        target.mShareWeibo = (TextView) view;
        view = finder.findRequiredView(source, R.id.share_weixin_fav, "field 'mShareWeixinFav'");
        target.mShareWeixinFav = (TextView) view;
        view = finder.findRequiredView(source, R.id.share_weixin_friend, "field 'mShareWeixinFriend'");
        target.mShareWeixinFriend = (TextView) view;
        view = finder.findRequiredView(source, R.id.dub_post_wrapper, "field 'mDubPostWrapper'");
        target.mDubPostWrapper = (LinearLayout) view;
    }

    /**
     * Drops every reference to the views, so any later manager call that touches them finds null
     * until inject runs again.
     */
    public static void reset(com.telrotro.wondering.ui.course.DubPreviewViewStubManager target) {
        target.mAgreeOthersCoChb = null;
        target.mAgreeOthersCoPanel = null;
        target.mPostMfshow = null;
        target.mBottomText = null;
        target.mMfsMsgContent = null;
        target.mMoreBtnWrapper = null;
        target.mInviteTeacher = null;
        target.mWatchWork = null;
        target.mSuccessPanel = null;
        target.mShareMoFriend = null;
        target.mShareFriendCircle = null;
        target.mShareQQ = null;
        target.mShareWeibo = null;
        target.mShareWeixinFav = null;
        target.mShareWeixinFriend = null;
        target.mDubPostWrapper = null;
    }
}
