/*
 * Binds the views of a SearchUserView to its fields and clears them again. inject goes through
 * thirteen ids in order. It looks each one up in source through the Finder, casts it to the
 * field's type and assigns it. reset sets the same thirteen fields back to null.
 * ButterKnife.inject in SearchUserView's constructor reaches inject, with the inflated layout as
 * source.
 */
package com.telrotro.wondering.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class SearchUserView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.widget.SearchUserView target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is absent from
        // source, so a layout missing any of these ids stops inject at that point. The cast below
        // also fails if the view found is of another type.
        view = finder.findRequiredView(source, R.id.imgUserThumbnails, "field 'mImgUserThumbnails'");
        target.mImgUserThumbnails = (com.facebook.drawee.view.SimpleDraweeView) view;
        view = finder.findRequiredView(source, R.id.txtUserName, "field 'mTxtUserName'");
        target.mTxtUserName = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.txtFanCount, "field 'mTxtFanCount'");
        target.mTxtFanCount = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.txtWorkCount, "field 'mTxtWorkCount'");
        target.mTxtWorkCount = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.addFocus, "field 'mAddFocus'");
        target.mAddFocus = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.focused, "field 'mFocused'");
        target.mFocused = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.bothFocus, "field 'mBothFocus'");
        target.mBothFocus = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.retUserPanel, "field 'mRetUserPanel'");
        target.mRetUserPanel = (android.widget.RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.imgBottomSubLine, "field 'mImgBottomSubLine'");
        // No cast here because the field is a plain View, so any view type with this id is
        // accepted; the same holds for matchBottomLine.
        target.mImgBottomSubLine = view;
        view = finder.findRequiredView(source, R.id.user_panel_wrapper, "field 'mUserPanelWrapper'");
        target.mUserPanelWrapper = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.matchBottomLine, "field 'mMatchBottomLine'");
        target.mMatchBottomLine = view;
        view = finder.findRequiredView(source, R.id.tvShowMoreUserBtn, "field 'mTvShowMoreUserBtn'");
        target.mTvShowMoreUserBtn = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.user_sign, "field 'sign'");
        target.sign = (android.widget.ImageView) view;
    }

    /**
     * Drops every reference that inject took, so the target no longer holds its views.
     */
    public static void reset(com.telrotro.wondering.widget.SearchUserView target) {
        target.mImgUserThumbnails = null;
        target.mTxtUserName = null;
        target.mTxtFanCount = null;
        target.mTxtWorkCount = null;
        target.mAddFocus = null;
        target.mFocused = null;
        target.mBothFocus = null;
        target.mRetUserPanel = null;
        target.mImgBottomSubLine = null;
        target.mUserPanelWrapper = null;
        target.mMatchBottomLine = null;
        target.mTvShowMoreUserBtn = null;
        target.sign = null;
    }
}
