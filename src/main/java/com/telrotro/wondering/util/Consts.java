/*
 * Holds the preference key under which PreferenceUtils stores the second-show flag.
 */
package com.telrotro.wondering.util;

public class Consts {
    public static String IS_SECOND_SHOW = "isSecondShow";
}
