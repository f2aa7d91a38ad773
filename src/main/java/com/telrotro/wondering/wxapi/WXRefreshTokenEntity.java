package com.telrotro.wondering.wxapi;

/**
 * Reply of WeChat's sns/oauth2/refresh_token (SNSImpl.refreshWXToken). No code reads its fields.
 */
public class WXRefreshTokenEntity {
}
