package com.telrotro.wondering.wxapi;

/**
 * Reply of WeChat's sns/oauth2/access_token: the access token and the openid it belongs to,
 * which sns/userinfo takes together.
 */
public class WXGetTokenEntity {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
