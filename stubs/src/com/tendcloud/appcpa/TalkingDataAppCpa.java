// Stand-in for the TalkingData ad-tracking SDK (com.tendcloud.appcpa.TalkingDataAppCpa). Only the members the app calls.
// There is no tracking service here: every call is a no-op.
package com.tendcloud.appcpa;

import android.content.Context;

public class TalkingDataAppCpa {

    public static void init(Context context, String appKey, String channel) {
    }

    public static void onLogin(String accountId) {
    }

    public static void onRegister(String accountId) {
    }
}
