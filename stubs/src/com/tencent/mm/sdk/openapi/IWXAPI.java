// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPI). Only the members the app calls.
// There is no WeChat client here, so the api reports it as not installed and sends nothing.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /**
     * Returns false when the request could not be handed to WeChat.
     */
    boolean sendReq(BaseReq req);

    boolean isWXAppInstalled();
}
