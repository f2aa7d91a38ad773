// Stand-in for the ShareKit library (com.sharekit.smartkit.tools.ShareTool): hands out the per-target share apis.
package com.sharekit.smartkit.tools;

import android.app.Activity;

import com.sharekit.smartkit.core.QQ;
import com.sharekit.smartkit.core.SinaWeibo;
import com.sharekit.smartkit.core.WeChat;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareTool {

    public static SinaWeibo getSinaWeiboShareApi(Activity activity, String appKey) {
        return new SinaWeibo();
    }

    public static WeChat getWeChatShareApi(Activity activity, String appId) {
        return new WeChat(WXAPIFactory.createWXAPI(activity, appId, false));
    }

    public static QQ getQQShareApi(Activity activity, String appId, String appName) {
        return new QQ();
    }
}
