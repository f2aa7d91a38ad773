// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent). Only the members the app calls.
// There is no update server here: a check never gets an answer, so it ends as timed out (status 3),
// reported to the listener on the main thread as the SDK does.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static final int STATUS_TIMEOUT = 3;

    private static UmengUpdateListener sUpdateListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        sUpdateListener = listener;
    }

    /**
     * Nothing is found, so there is never a dialog to pop up.
     */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
        final UmengUpdateListener listener = sUpdateListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdateReturned(STATUS_TIMEOUT, null);
                }
            });
        }
    }

    /**
     * Only reached with status 0, which a check here never reports.
     */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
