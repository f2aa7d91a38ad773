// Stand-in for the Xiaomi statistics SDK (com.xiaomi.mistatistic.sdk.MiStatInterface). Only the members the app calls.
// There is no statistics service here: every call is a no-op.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public class MiStatInterface {

    public static void initialize(Context context, String appId, String appKey, String channel) {
    }

    public static void setUploadPolicy(int policy, long interval) {
    }

    public static void recordCountEvent(String category, String key) {
    }

    public static void recordCalculateEvent(String category, String key, long value) {
    }
}
