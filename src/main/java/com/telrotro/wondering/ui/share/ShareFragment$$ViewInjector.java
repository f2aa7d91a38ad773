/*
 * Binds ShareFragment's eight view fields: five share-target wrappers, the cancel button and its
 * wrapper, and the invite wrapper. Each field gets the widget with the matching ID under source.
 * Each lookup fails with its description string if the ID is absent from the layout. Each cast
 * fails if the widget has a different type. reset nulls exactly the eight fields that inject sets,
 * so the fragment stops holding its views.
 */
package com.telrotro.wondering.ui.share;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class ShareFragment$$ViewInjector {
    /**
     * The order of lookups does not matter; each field depends only on its own ID.
     */
    public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.share.ShareFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.share_wechat_wrapper, "field 'mShareWechatWrapper'");
        target.mShareWechatWrapper = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.share_timeline_wrapper, "field 'mShareTimelineWrapper'");
        target.mShareTimelineWrapper = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.share_qq_wrapper, "field 'mShareQqWrapper'");
        target.mShareQqWrapper = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.share_weibo_wrapper, "field 'mShareWeiboWrapper'");
        target.mShareWeiboWrapper = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.share_favourite_wrapper, "field 'mShareFavouriteWrapper'");
        target.mShareFavouriteWrapper = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton'");
        target.mCancelButton = (Button) view;
        view = finder.findRequiredView(source, R.id.cancel_button_wrapper, "field 'mCancelButtonWrapper'");
        target.mCancelButtonWrapper = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.invite_friend_wrapper, "field 'mInviteFriendWrapper'");
        target.mInviteFriendWrapper = (LinearLayout) view;
    }

    public static void reset(com.telrotro.wondering.ui.share.ShareFragment target) {
        target.mShareWechatWrapper = null;
        target.mShareTimelineWrapper = null;
        target.mShareQqWrapper = null;
        target.mShareWeiboWrapper = null;
        target.mShareFavouriteWrapper = null;
        target.mCancelButton = null;
        target.mCancelButtonWrapper = null;
        target.mInviteFriendWrapper = null;
    }
}
