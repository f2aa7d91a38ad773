package com.telrotro.wondering.core;

import android.content.SharedPreferences;

/**
 * User settings kept in the app's SharedPreferences (Database.getSharedPreferences()), so they
 * survive restarts. A flag that was never stored reads as true: tips are shown once and pushes
 * start enabled.
 */
public class GlobalSettings {
    private static final String KEY_DISPLAY_CHINESE = "display_chinese";
    private static final String KEY_ALLOW_RECEIVE_COURSE_PUSH = "allow_receive_course_push";

    private static GlobalSettings sInstance;

    public static synchronized GlobalSettings get() {
        if (sInstance == null) {
            sInstance = new GlobalSettings();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return Database.getSharedPreferences();
    }

    public boolean getBoolSetting(String key) {
        return prefs().getBoolean(key, true);
    }

    public void setBoolSetting(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public int getIntSetting(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public void setIntSetting(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public long getLongSetting(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public void setLongSetting(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public String getStringSetting(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void setStringSetting(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    /**
     * Whether subtitles show the Chinese line under the foreign one.
     */
    public boolean isDisplayChinese() {
        return getBoolSetting(KEY_DISPLAY_CHINESE);
    }

    public void setDisplayChinese(boolean displayChinese) {
        setBoolSetting(KEY_DISPLAY_CHINESE, displayChinese);
    }

    /**
     * Whether a pushed new-course message is shown (the "midetia" push topic).
     */
    public boolean allowReceiveCoursePush() {
        return getBoolSetting(KEY_ALLOW_RECEIVE_COURSE_PUSH);
    }

    public void setAllowReceiveCoursePush(boolean allow) {
        setBoolSetting(KEY_ALLOW_RECEIVE_COURSE_PUSH, allow);
    }
}
