// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent). Only the members the app calls.
// There is no QQ client and no QQ sign-in service here: every sign-in ends as cancelled, so the
// app's own code hides its progress and stays signed out.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken mToken = new QQToken();

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Returns -1: no sign-in page could be started.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
        return -1;
    }

    public int login(Fragment fragment, String scope, IUiListener listener) {
        listener.onCancel();
        return -1;
    }

    public int reAuth(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
        return -1;
    }

    /**
     * No sign-in page was ever started, so there is no result to read from data.
     */
    public boolean handleLoginData(Intent data, IUiListener listener) {
        listener.onCancel();
        return false;
    }

    public void logout(Context context) {
    }

    public QQToken getQQToken() {
        return mToken;
    }
}
