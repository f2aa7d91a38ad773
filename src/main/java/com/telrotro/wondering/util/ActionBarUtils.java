package com.telrotro.wondering.util;

import android.support.v7.app.ActionBar;

public class ActionBarUtils {

    /**
     * Makes show() and hide() of the action bar take effect at once, without the slide animation.
     */
    public static void disableABCShowHideAnimation(ActionBar actionBar) {
        actionBar.setShowHideAnimationEnabled(false);
    }
}
