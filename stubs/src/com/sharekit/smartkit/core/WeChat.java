// Stand-in for the ShareKit library (com.sharekit.smartkit.core.WeChat). Only the members the app calls.
// Its IWXAPI reports WeChat as not installed, so the shares send nothing.
package com.sharekit.smartkit.core;

import com.sharekit.smartkit.params.WeChatParams;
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
    }

    public void shareWeChatTimeline(WeChatParams params, int type) {
    }

    public void shareWeChatFavourite(WeChatParams params, int type) {
    }
}
