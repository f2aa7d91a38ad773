// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler). Only the members the app calls.
// There is no Weibo client here. The stand-in plays the Weibo account of this device: a sign-in is
// granted at once, as if the person approved it in Weibo, and hands back the values Weibo does
// ("uid", made on the first sign-in and kept in the app's preferences, a new "access_token", and
// "expires_in" in seconds). The profile is then the app's own call to Weibo's web API, which has no
// server here: that call fails and the app takes its error path.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
    private static final String PREFS = "sina_weibo";
    private static final String KEY_UID = "uid";
    /** Seconds a grant lasts. */
    private static final String EXPIRES_IN = "157679999";

    private final Context mContext;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mContext = activity.getApplicationContext();
    }

    public void authorize(WeiboAuthListener listener) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            uid = String.valueOf(1000000000L + new Random().nextInt(Integer.MAX_VALUE));
            prefs.edit().putString(KEY_UID, uid).apply();
        }
        Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", EXPIRES_IN);
        listener.onComplete(values);
    }

    /**
     * No Weibo activity was started, so no result belongs to this handler.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
