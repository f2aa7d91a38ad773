// Stand-in for the QQ Connect SDK (com.tencent.connect.auth.QQToken): the session token, opaque to the app.
// The Tencent stand-in fills it at sign-in; UserInfo reads whose profile to answer.
package com.tencent.connect.auth;

public class QQToken {
    private String mOpenId;
    private String mAccessToken;

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }
}
