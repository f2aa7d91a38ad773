package com.telrotro.wondering.wxapi;

/**
 * Reply of WeChat's sns/userinfo. headimgurl is the avatar URL; unionid identifies the person
 * across the apps of one WeChat account.
 */
public class WXGetUserInfoEntity {
    private String openid;
    private String nickname;
    private String headimgurl;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }
}
