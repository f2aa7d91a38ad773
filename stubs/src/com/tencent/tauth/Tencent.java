// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent). Only the members the app calls.
// There is no QQ client here. The stand-in plays the QQ account of this device: a sign-in is granted
// at once, as if the person approved it in QQ, and answers as the SDK does ({ret, openid,
// access_token, expires_in}) with that account's openid for this app id (made on the first sign-in,
// kept in the app's preferences) and a new access token. The account's profile is UserInfo's.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

public class Tencent {
    private static final String PREFS = "tencent_qq";
    /** Seconds a grant lasts, as QQ answers. */
    private static final int EXPIRES_IN = 7776000;

    private final String mAppId;
    private final Context mContext;
    private final QQToken mToken = new QQToken();

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return grant(listener);
    }

    public int login(Fragment fragment, String scope, IUiListener listener) {
        return grant(listener);
    }

    public int reAuth(Activity activity, String scope, IUiListener listener) {
        return grant(listener);
    }

    /**
     * No QQ activity was ever started, so there is no result to read from data.
     */
    public boolean handleLoginData(Intent data, IUiListener listener) {
        listener.onCancel();
        return false;
    }

    public void logout(Context context) {
        mToken.setOpenId(null);
        mToken.setAccessToken(null);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    /** Returns 0: the grant was answered. */
    private int grant(IUiListener listener) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String openId = prefs.getString(mAppId, null);
        if (openId == null) {
            openId = newId();
            prefs.edit().putString(mAppId, openId).apply();
        }
        String accessToken = newId();
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("openid", openId);
            answer.put("access_token", accessToken);
            answer.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return -1;
        }
        mToken.setOpenId(openId);
        mToken.setAccessToken(accessToken);
        listener.onComplete(answer);
        return 0;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
    }
}
