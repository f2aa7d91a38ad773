// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth.AuthInfo): the app key, redirect url and scope of a sign-in.
// Nothing reads them back: the SsoHandler stand-in grants every sign-in.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
