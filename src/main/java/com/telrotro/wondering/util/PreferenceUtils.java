/*
 * Reads and stores the second-show flag in the app's shared preferences. It reads as true until
 * something stores false.
 */
package com.telrotro.wondering.util;

import com.telrotro.wondering.core.Database;

public class PreferenceUtils {

    public static boolean getSecondShowFlag(){
        return Database.getSharedPreferences().getBoolean(Consts.IS_SECOND_SHOW, true);
    }
    public static void setSecondShowFlag(boolean second){
        // commit writes synchronously on the calling thread, and its success result is ignored.
        Database.getSharedPreferences().edit().putBoolean(Consts.IS_SECOND_SHOW, second).commit();
    }
}
