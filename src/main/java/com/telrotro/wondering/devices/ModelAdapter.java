/*
 * Player-choice helpers: a device check that matches Build.MODEL by prefix, and a persisted
 * Vitamio on/off flag kept under "use_vitamio" in the private "PlayerSetting" preferences of the
 * application returned by MEApplication.get().
 */
package com.telrotro.wondering.devices;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.telrotro.wondering.core.MEApplication;

public class ModelAdapter {

    /**
     * Prefix match, so "MI 2S" passes but "MI 3" does not.
     */
    public static boolean isInExoPlayerWhiteList() {
        return Build.MODEL.startsWith("MI 2");
    }

    public static final String PLAYER_SETTING = "PlayerSetting";
    public static final String PLAYER_SETTING_USE_VITAMIO = "use_vitamio";

    /**
     * Defaults to true while the flag has never been written.
     */
    public static boolean canUseVitamioPlayer() {
        return MEApplication.get().getSharedPreferences(PLAYER_SETTING,
                Context.MODE_PRIVATE)
                .getBoolean(PLAYER_SETTING_USE_VITAMIO, true);
    }

    public static void setUseVitamioPlayer(boolean useVitamioPlayer) {
        final SharedPreferences sp = MEApplication.get().getSharedPreferences(PLAYER_SETTING, Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread.
        sp.edit().putBoolean(PLAYER_SETTING_USE_VITAMIO, useVitamioPlayer).commit();
    }

}
