package com.telrotro.wondering.ui.dispatcher.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrotro.wondering.dto.PushMsg;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.dispatcher.BaseDispatcher;
import com.telrotro.wondering.ui.dispatcher.MessageUtil;
import com.telrotro.wondering.ui.personal.FriendActivity;

import de.greenrobot.event.EventBus;

public class FansDispatcher extends BaseDispatcher {
    private Intent promotion;

    public FansDispatcher(Context context, PushMsg pushMsg) {
        super(context, pushMsg);
    }

    @Override
    protected Bundle getMsgDataForActivity() {
        // Stays null when the user is not signed in or has no auth info, so callers get no bundle
        // rather than an empty one.
        Bundle bundle = null;
        if (Personalization.get().isAuthorized()) {
            UserAuthInfo auth = Personalization.get().getUserAuthInfo();
            if (auth != null) {
                bundle = new Bundle();
                bundle.putString("activity", FriendActivity.class.getName());
                if (!TextUtils.isEmpty(toActivity)){
                    bundle.putString("activity", toActivity);
                }
                if (pushMsg != null) {
                    bundle.putString("action", "com.memory.me" + pushMsg.getId());
                }
                // owner_user_id comes from the signed-in user's auth info, not from the push data.
                bundle.putInt("owner_user_id", auth.getId());
                // "fans" selects the list type that FriendActivity receives.
                bundle.putString("type", "fans");
            }
        }
        return bundle;
    }

    @Override
    protected void sendNotification(int is_notify_foreground, EventBus bus) {
        // Unlike the bundle, the notification does not depend on sign-in state.
        MessageUtil.sendNewMsgNotification(pushMsg, is_notify_foreground);
    }
}
