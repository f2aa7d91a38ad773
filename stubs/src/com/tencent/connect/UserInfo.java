// Stand-in for the QQ Connect SDK (com.tencent.connect.UserInfo). Only the members the app calls.
// Answers the profile of the QQ account signed in through the Tencent stand-in, as QQ does
// ({ret:0, msg, nickname, gender, figureurl_qq_1, figureurl_qq_2}): its nickname is made from its
// openid, and it has no picture here (the figure URLs are empty). Without a QQ session the request
// fails.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        String openId = mToken.getOpenId();
        if (openId == null || mToken.getAccessToken() == null) {
            listener.onError(new UiError(-1, "not signed in to QQ", null));
            return;
        }
        JSONObject profile = new JSONObject();
        try {
            profile.put("ret", 0);
            profile.put("msg", "");
            profile.put("nickname", "QQ " + openId.substring(0, 6));
            profile.put("gender", "");
            profile.put("figureurl_qq_1", "");
            profile.put("figureurl_qq_2", "");
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return;
        }
        listener.onComplete(profile);
    }
}
