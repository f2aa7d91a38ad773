// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPI). Only the members the app calls.
// It plays the WeChat client of this device (see WXAPIFactory): installed, a sign-in is granted and a share taken as sent.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /**
     * Returns false when the request could not be handed to WeChat.
     */
    boolean sendReq(BaseReq req);

    boolean isWXAppInstalled();

    /**
     * Reads WeChat's answer from the intent that started the app's WXEntryActivity and hands it to
     * the handler; false when the intent holds none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
