package com.telrotro.wondering.devices;

import android.os.Build;

/**
 * Device facts sent with statistics and feedback.
 */
public class HardwareAdapter {

    /**
     * The device model, e.g. "MI 2S".
     */
    public static String getBuildModel() {
        return Build.MODEL;
    }

    /**
     * The Android version string, e.g. "5.1.1".
     */
    public static String getBuildRelease() {
        return Build.VERSION.RELEASE;
    }
}
