/*
 * Connects SectionsActivity's twelve annotated view fields to views found by id in a given source,
 * and sets them back to null when unbinding. inject looks up each id, casts the view to the
 * field's declared type and stores it on the target. It also attaches click listeners to the
 * offline button and the back wrapper. reset only clears the fields it set; the listeners stay on
 * the views.
 */
package com.telrotro.wondering.ui.section;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.midetia.widget.AspectRatioImageView;
import com.telrotro.wondering.R;

public class SectionsActivity$$ViewInjector {
    /**
     * The string passed to findRequiredView names the field, and for clickable views also the
     * method, so a missing id produces a readable failure. The cast after each lookup fails with
     * ClassCastException if the layout uses a different view class for that id.
     */
    public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.section.SectionsActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.sectionListPlaceHolder, "field 'mSectionListPlaceHolder'");
        target.mSectionListPlaceHolder = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.fullscreen_player_holder, "field 'mFullscreenPlayerHolder'");
        target.mFullscreenPlayerHolder = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.sectionListViewWrapper, "field 'mSectionListViewWrapper'");
        target.mSectionListViewWrapper = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.sectionDescription, "field 'mSectionDescription'");
        target.mSectionDescription = (TextView) view;
        view = finder.findRequiredView(source, R.id.txtSectionTitle, "field 'mSectionTitle'");
        target.mSectionTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.rlSectionListHeaderWrapper, "field 'mSectionListHeaderWrapper'");
        target.mSectionListHeaderWrapper = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.ivSectionListHeaderBg, "field 'mSectionListHeaderBg'");
        target.mSectionListHeaderBg = (AspectRatioImageView) view;
        view = finder.findRequiredView(source, R.id.coverBlurImage, "field 'mCoverBlurImage'");
        target.mCoverBlurImage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.backButton, "field 'mBackButton'");
        target.mBackButton = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.btnOffline, "field 'mBtnOffline' and method 'onClick'");
        target.mBtnOffline = (Button) view;
        // The offline button and the back wrapper both forward to the same target.onClick, which
        // chooses what to do from the view id. DebouncingOnClickListener filters rapid repeat
        // clicks before it calls doClick.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override public void doClick(
                android.view.View p0
              ) {
                target.onClick(p0);
              }
            });
        view = finder.findRequiredView(source, R.id.cover, "field 'mCover'");
        target.mCover = (ImageView) view;
        view = finder.findRequiredView(source, R.id.backWrapper, "field 'mBackWrapper' and method 'onClick'");
        target.mBackWrapper = (LinearLayout) view;
        view.setOnClickListener(
            new DebouncingOnClickListener() {
              @Override public void doClick(
                android.view.View p0
              ) {
                target.onClick(p0);
              }
            });
    }

    /**
     * Nulls every field that inject assigned, so the activity no longer holds the views. The click
     * listeners attached in inject are not removed.
     */
    public static void reset(com.telrotro.wondering.ui.section.SectionsActivity target) {
        target.mSectionListPlaceHolder = null;
        target.mFullscreenPlayerHolder = null;
        target.mSectionListViewWrapper = null;
        target.mSectionDescription = null;
        target.mSectionTitle = null;
        target.mSectionListHeaderWrapper = null;
        target.mSectionListHeaderBg = null;
        target.mCoverBlurImage = null;
        target.mBackButton = null;
        target.mBtnOffline = null;
        target.mCover = null;
        target.mBackWrapper = null;
    }
}
