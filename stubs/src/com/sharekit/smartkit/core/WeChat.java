// Stand-in for the ShareKit library (com.sharekit.smartkit.core.WeChat). Only the members the app calls.
// WeChat counts as installed (its IWXAPI). Every share is handed on to it as a SendMessageToWX.Req; it takes the
// share as sent and answers the app's WXEntryActivity, as after a real share.
package com.sharekit.smartkit.core;

import com.sharekit.smartkit.params.WeChatParams;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class WeChat {
    public static final int TYPE_WEB_PAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private final IWXAPI mWeChatApi;

    public WeChat(IWXAPI weChatApi) {
        mWeChatApi = weChatApi;
    }

    public IWXAPI getmWeChatApi() {
        return mWeChatApi;
    }

    public void shareWeChatSession(WeChatParams params, int type) {
        mWeChatApi.sendReq(new SendMessageToWX.Req());
    }

    public void shareWeChatTimeline(WeChatParams params, int type) {
        mWeChatApi.sendReq(new SendMessageToWX.Req());
    }

    public void shareWeChatFavourite(WeChatParams params, int type) {
        mWeChatApi.sendReq(new SendMessageToWX.Req());
    }
}
