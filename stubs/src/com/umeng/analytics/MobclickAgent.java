// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent). Only the members the app calls.
// There is no analytics service here: every call is a no-op.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void reportError(Context context, Throwable e) {
    }

    public static void reportError(Context context, String error) {
    }
}
