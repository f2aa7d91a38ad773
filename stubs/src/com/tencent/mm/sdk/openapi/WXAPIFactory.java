// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). Only the members the app calls.
// There is no WeChat client here. The api it makes plays the WeChat client of this device: it counts
// as installed, and a sign-in request (SendAuth.Req) is granted at once, as if the person approved it
// in WeChat: WeChat starts the app's wxapi.WXEntryActivity with a new one-time code. Exchanging that
// code for a token is the app's own call to WeChat's web API, which has no server here: that call
// fails and the app takes its error path. A share (SendMessageToWX.Req) is taken as sent: WeChat
// starts WXEntryActivity with a successful answer. No other request is sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new DeviceWXAPI(context.getApplicationContext());
    }

    private static class DeviceWXAPI implements IWXAPI {
        private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
        private static final String EXTRA_SENT = "_wxapi_sendmessagetowx_resp";

        private final Context mContext;

        DeviceWXAPI(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent answer = new Intent().setClassName(mContext, mContext.getPackageName() + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (req instanceof SendAuth.Req) {
                answer.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
            } else if (req instanceof SendMessageToWX.Req) {
                answer.putExtra(EXTRA_SENT, true);
            } else {
                return false;
            }
            mContext.startActivity(answer);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            BaseResp resp;
            if (intent != null && intent.hasExtra(EXTRA_CODE)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                resp = auth;
            } else if (intent != null && intent.hasExtra(EXTRA_SENT)) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            handler.onResp(resp);
            return true;
        }
    }
}
