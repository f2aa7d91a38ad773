package com.telrotro.wondering.wxapi;

import android.app.Activity;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

/**
 * The activity WeChat calls back into after a sign-in or a share started by this app. The answers
 * go to the screens that started them through three buses: sign-in results on getEventBus(), a
 * finished WeChat share on getEventBusWXShare() and a finished Weibo share on
 * getEventBusWBShare(). It shows nothing. The WeChat stand-in hands it no answer, so it only
 * finishes.
 */
public class WXEntryActivity extends Activity {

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
     * The user cancelled or refused the WeChat sign-in.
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
        finish();
    }
}
