package com.telrotro.wondering.devices;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telrotro.wondering.core.MEApplication;

import java.util.Map;

/**
 * Screen helpers: sizes in pixels, dp conversion, picking an image size for the screen, and
 * keeping the screen on while media plays.
 */
public class DisplayAdapter {

    private static final String WAKE_LOCK_TAG = "wondering:DisplayAdapter";
    private static PowerManager.WakeLock sWakeLock;

    private static DisplayMetrics metrics() {
        return MEApplication.get().getResources().getDisplayMetrics();
    }

    public static int getWidthPixels() {
        return metrics().widthPixels;
    }

    public static int getHeightPixels() {
        return metrics().heightPixels;
    }

    /**
     * Rounded to the nearest pixel, e.g. 10dp on a density of 1.5 gives 15.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(float dpValue) {
        return dip2px(MEApplication.get(), dpValue);
    }

    /**
     * Images come as an object keyed by size ("160x160": url, ...). Returns the url stored under
     * size, or null when the object or the size is missing.
     */
    public static String getThumbnailBySize(JsonObject thumbnail, String size) {
        if (thumbnail == null) {
            return null;
        }
        JsonElement url = thumbnail.get(size);
        if (url == null || url.isJsonNull()) {
            return null;
        }
        return url.getAsString();
    }

    /**
     * From an object keyed by "widthxheight", picks the narrowest image at least as wide as the
     * screen, or the widest one when all are narrower. Returns null when there is none; keys that
     * are not sizes are skipped.
     */
    public static String getThumbnailByScreenFit(JsonObject imageList) {
        if (imageList == null) {
            return null;
        }
        final int screenWidth = getWidthPixels();
        String fitUrl = null;
        int fitWidth = 0;
        String widestUrl = null;
        int widestWidth = 0;
        for (Map.Entry<String, JsonElement> entry : imageList.entrySet()) {
            if (entry.getValue() == null || entry.getValue().isJsonNull()) {
                continue;
            }
            int width;
            try {
                width = Integer.parseInt(entry.getKey().split("x")[0].trim());
            } catch (NumberFormatException e) {
                continue;
            }
            String url = entry.getValue().getAsString();
            if (width >= screenWidth && (fitUrl == null || width < fitWidth)) {
                fitUrl = url;
                fitWidth = width;
            }
            if (widestUrl == null || width > widestWidth) {
                widestUrl = url;
                widestWidth = width;
            }
        }
        return fitUrl != null ? fitUrl : widestUrl;
    }

    /**
     * Full screen: hides the status bar of the activity's window.
     */
    public static void hideStatusbar(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Keeps the screen bright while a playing screen is in front (called from onResume). One lock
     * is shared by all screens, so acquiring twice holds it once.
     */
    public static synchronized void aquireWakeLock(Context context) {
        if (sWakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            sWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, WAKE_LOCK_TAG);
            sWakeLock.setReferenceCounted(false);
        }
        if (!sWakeLock.isHeld()) {
            sWakeLock.acquire();
        }
    }

    /**
     * Lets the screen dim again (called from onPause).
     */
    public static synchronized void releaseWakeLock(Context context) {
        if (sWakeLock != null && sWakeLock.isHeld()) {
            sWakeLock.release();
        }
    }
}
