// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth.Oauth2AccessToken). Only the members the app calls.
// Reads the token from the values Weibo hands back ("access_token", "uid", "expires_in" in seconds).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mToken = "";
    private String mUid = "";
    private long mExpiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (values != null) {
            token.mToken = values.getString("access_token", "");
            token.mUid = values.getString("uid", "");
            String expiresIn = values.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn)) {
                token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
            }
        }
        return token;
    }

    public String getToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }

    /**
     * True for a non-empty token that has not expired yet.
     */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
    }
}
