// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). Only the members the app calls.
// The api it makes answers as a device without the WeChat client: not installed, nothing sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NotInstalledWXAPI();
    }

    private static class NotInstalledWXAPI implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }
    }
}
