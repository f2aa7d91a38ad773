package com.telrotro.wondering.ui.dispatcher.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrotro.wondering.dto.PushMsg;
import com.telrotro.wondering.ui.dispatcher.BaseDispatcher;
import com.telrotro.wondering.ui.dispatcher.MessageUtil;

import de.greenrobot.event.EventBus;

/**
 * Has no default target activity.
 */
public class DefaultDispatcher extends BaseDispatcher {

    public DefaultDispatcher(Context mContext, PushMsg entity) {
        super(mContext, entity);
    }

    @Override
    protected Bundle getMsgDataForActivity() {
        Bundle bundle = new Bundle();
        // When toActivity is empty, the bundle has no "activity" key at all.
        if (!TextUtils.isEmpty(toActivity)){
            bundle.putString("activity", toActivity);
        }

        if (pushMsg != null) {
            // With an empty toActivity, this action is the bundle's only entry.
            bundle.putString("action", "com.memory.me" + pushMsg.getId());
        }
        return bundle;
    }

    @Override
    protected void sendNotification(int is_notify_foreground, EventBus bus) {
        MessageUtil.sendNewMsgNotification(pushMsg, is_notify_foreground);
    }
}
