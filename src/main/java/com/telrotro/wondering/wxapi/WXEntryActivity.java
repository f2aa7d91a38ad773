package com.telrotro.wondering.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.server.Api;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * The activity WeChat calls back into after a sign-in or a share started by this app. The answers
 * go to the screens that started them through three buses: sign-in results on getEventBus(), a
 * finished WeChat share on getEventBusWXShare() and a finished Weibo share on
 * getEventBusWBShare(). It shows nothing, and finishes once the answer is handed on.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WEIXIN_APP_ID";
    private static final String APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

    private static EventBus eventBus = new EventBus();
    private static EventBus eventBusWXShare = new EventBus();
    private static EventBus eventBusWBShare = new EventBus();

    /**
     * Carries WXRegisterComplete and WXRegisterCancel.
     */
    public static EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Carries WXShareComplete.
     */
    public static EventBus getEventBusWXShare() {
        return eventBusWXShare;
    }

    /**
     * Carries WBShareComplete.
     */
    public static EventBus getEventBusWBShare() {
        return eventBusWBShare;
    }

    /**
     * A WeChat sign-in went through: the token of the user's grant and the profile fetched with it.
     */
    public static class WXRegisterComplete {
        public WXGetTokenEntity wxGetTokenEntity;
        public WXGetUserInfoEntity wxGetUserInfoEntity;
    }

    /**
     * The user cancelled or refused the WeChat sign-in, or its token or profile could not be had.
     */
    public static class WXRegisterCancel {
    }

    public static class WXShareComplete {
    }

    public static class WBShareComplete {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!MEApplication.getWeixinApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    /**
     * A sent share gives WXShareComplete. A granted sign-in's code is exchanged for the token, the
     * token for the profile, both with WeChat's web API; the screens then get WXRegisterComplete,
     * else WXRegisterCancel.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendMessageToWX.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                eventBusWXShare.post(new WXShareComplete());
            }
            finish();
            return;
        }
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            cancel();
            return;
        }
        final WXRegisterComplete complete = new WXRegisterComplete();
        Api.SNS().getWXToken(APP_ID, APP_SECRET, ((SendAuth.Resp) resp).code, "authorization_code")
                .flatMap(new Func1<WXGetTokenEntity, Observable<WXGetUserInfoEntity>>() {
                    @Override
                    public Observable<WXGetUserInfoEntity> call(WXGetTokenEntity token) {
                        complete.wxGetTokenEntity = token; // no token: the NullPointerException cancels
                        return Api.SNS().getWXUserInfo(token.getAccess_token(), token.getOpenid());
                    }
                })
                .subscribe(new Subscriber<WXGetUserInfoEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancel();
                    }

                    @Override
                    public void onNext(WXGetUserInfoEntity userInfo) {
                        if (userInfo == null) {
                            cancel();
                            return;
                        }
                        complete.wxGetUserInfoEntity = userInfo;
                        eventBus.post(complete);
                        finish();
                    }
                });
    }

    private void cancel() {
        eventBus.post(new WXRegisterCancel());
        finish();
    }
}
