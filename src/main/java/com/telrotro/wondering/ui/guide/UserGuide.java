/*
 * Shows one-time usage tips anchored to given views and records in shared preferences that each
 * one has been shown. Each tip method checks its own is-first condition, displays the tip with
 * ShowTipsView or ShowcaseView, and then writes false under its key so the check fails afterward.
 * The conditions chain the tips in a fixed order: recording, then search word, then change speed,
 * then watch explanation. Each one becomes available only after the previous flag is false, while
 * the flip tip stands alone.
 */
package com.telrotro.wondering.ui.guide;

import android.app.Activity;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseBuilderEx;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.devices.DisplayAdapter;

import net.frederico.showtipsview.ShowTipsBuilder;
import net.frederico.showtipsview.ShowTipsView;

/**
 * 处理使用指南相关的逻辑
 */

public class UserGuide {

    /**
     * Each key reads as true until its tip has been shown, because every lookup defaults to true
     * when the key is absent.
     */
    public static final String FIRST_USER_GUIDE_RECODING = "FIRST_USER_GUIDE_RECODING";

    public static final String FIRST_USER_GUIDE_SEARCH_WORD = "FIRST_USER_GUIDE_SEARCH_WORD";

    public static final String FIRST_USER_GUIDE_WATCH_EXPL = "FIRST_USER_GUIDE_WATCH_EXPL";

    public static final String FIRST_USER_GUIDE_CHANGE_SPEED = "FIRST_USER_GUIDE_CHANGE_SPEED";

    public static final String FIRST_USER_GUIDE_FLIP = "FIRST_USER_GUIDE_FLIP";

    /**
     * First tip in the chain; its check depends on no other flag, so it appears on the first call
     * after install.
     */
    public static void showRecordingGuideWhenFirstTime(Activity pContext, View targetView) {
        if (isFirstRecording()) {
            ViewTarget viewTarget = new ViewTarget(targetView);
            ShowTipsView showtips = new ShowTipsBuilder(pContext)
                    .setTarget(targetView)
                    .setDescription(pContext.getString(R.string.recommend_plugin_earphone))
                    .setTitle(pContext.getString(R.string.press_for_recording))
                    .setButtonText(pContext.getString(R.string.dayly_sing_confirm))
                    .setAlpha(110)
                    .build();
            showtips.show(pContext);

            // commit writes the flag synchronously, so a later check in the same session already
            // reads false and the tip is not shown again.
            Database.getSharedPreferences().edit().putBoolean(FIRST_USER_GUIDE_RECODING, false).commit();
        }
    }

    /**
     * Available only after the recording tip has been shown. Unlike the others, it uses
     * ShowcaseView, attached to the target with four sizes converted from dp to pixels.
     */
    public static void showSearchWordGuideWhenFirst(Activity pContext, View targetView) {
        if (isFirstSearchWord()) {
            ViewTarget viewTarget = new ViewTarget(targetView);
            ShowcaseView showcaseView =
                    new com.github.amlcurran.showcaseview.ShowcaseBuilderEx(pContext, true)
                            .setTarget(viewTarget)
                            .setContentTitle(R.string.press_for_search_word)

                            .hideOnTouchOutside()
                            .setStyle(R.style.CustomShowcaseTheme)
                            .attach(targetView, new float[]{DisplayAdapter.dip2px(pContext, 80f), DisplayAdapter.dip2px(pContext, 100f), DisplayAdapter.dip2px(pContext, 250f), DisplayAdapter.dip2px(pContext, 100f)})
                            .singleShot(2L)
                            .hideButton()
                            .build();
            showcaseView.show();
            Database.getSharedPreferences().edit().putBoolean(FIRST_USER_GUIDE_SEARCH_WORD, false).commit();
        }
    }

    /**
     * Last in the chain: it requires the change-speed flag to be false already.
     */
    public static void showWatchExplGuideWhenFirst(Activity pContext, View targetView) {
        if (isFirstWatchExpl()) {
            ShowTipsView showtips = new ShowTipsBuilder(pContext)
                    .setTarget(targetView)
                    .setDescription(pContext.getString(R.string.press_for_watch_expl))
                    .setButtonText(pContext.getString(R.string.dayly_sing_confirm))
                    .setAlpha(110)
                    .build();
            showtips.show(pContext);
            Database.getSharedPreferences().edit().putBoolean(FIRST_USER_GUIDE_WATCH_EXPL, false).commit();
        }
    }


    /**
     * Requires the search-word tip to have been shown first.
     */
    public static void showChangeSpeedGuideWhenFirst(Activity pContext, View targetView) {
        if (isFirstChangePlaySpeed()) {
            ShowTipsView showtips = new ShowTipsBuilder(pContext)
                    .setTarget(targetView)
                    .setDescription(pContext.getString(R.string.press_for_change_speed))
                    .setButtonText(pContext.getString(R.string.dayly_sing_confirm))
                    .setAlpha(110)
                    .build();
            showtips.show(pContext);
            Database.getSharedPreferences().edit().putBoolean(FIRST_USER_GUIDE_CHANGE_SPEED, false).commit();
        }
    }

    /**
     * Unlike the other show methods, it does not check its own flag, so the caller decides with
     * isFirstFliping. It shows the given overlay, hides it on tap, and writes the flag immediately
     * rather than when the overlay is dismissed.
     */
    public static void showFlipGuidWhenFirst(View layout) {
        layout.setVisibility(View.VISIBLE);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
            }
        });
        Database.getSharedPreferences().edit().putBoolean(FIRST_USER_GUIDE_FLIP, false).commit();
    }

    /**
     * Example on a fresh install: CHANGE_SPEED defaults to true, but SEARCH_WORD also defaults to
     * true, so the negation keeps this false until the search-word tip has been shown.
     */
    public static boolean isFirstChangePlaySpeed() {
        return Database.getSharedPreferences().getBoolean(FIRST_USER_GUIDE_CHANGE_SPEED, true) && !Database.getSharedPreferences().getBoolean(FIRST_USER_GUIDE_SEARCH_WORD, true);
    }

    public static boolean isFirstWatchExpl() {
        return Database.getSharedPreferences().getBoolean(FIRST_USER_GUIDE_WATCH_EXPL, true) && !Database.getSharedPreferences().getBoolean(FIRST_USER_GUIDE_CHANGE_SPEED, true);
    }

    public static boolean isFirstSearchWord() {
        // Becomes true once the recording tip has written its flag as false, and stays true until
        // this tip writes its own flag.
        return Database.getSharedPreferences().getBoolean(FIRST_USER_GUIDE_SEARCH_WORD, true) && !isFirstRecording();
    }

    public static boolean isFirstRecording() {
        return Database.getSharedPreferences().getBoolean(FIRST_USER_GUIDE_RECODING, true);
    }

    /**
     * Reports only the flip flag, which defaults to true; no other flag gates it.
     */
    public static boolean isFirstFliping() {
        return Database.getSharedPreferences().getBoolean(FIRST_USER_GUIDE_FLIP, true);
    }
}
