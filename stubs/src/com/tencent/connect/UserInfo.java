// Stand-in for the QQ Connect SDK (com.tencent.connect.UserInfo). Only the members the app calls.
// Without a QQ session there is no profile to fetch, so the request fails.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "not signed in to QQ", null));
    }
}
