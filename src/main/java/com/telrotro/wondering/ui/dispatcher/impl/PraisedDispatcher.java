package com.telrotro.wondering.ui.dispatcher.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrotro.wondering.dto.PushMsg;
import com.telrotro.wondering.ui.dispatcher.BaseDispatcher;
import com.telrotro.wondering.ui.dispatcher.MessageUtil;
import com.telrotro.wondering.ui.personal.MessageCenterActivity;

import de.greenrobot.event.EventBus;

public class PraisedDispatcher extends BaseDispatcher {

    public PraisedDispatcher(Context context, PushMsg pushMsg) {
        super(context, pushMsg);
    }

    @Override
    protected Bundle getMsgDataForActivity() {
        Bundle bundle = new Bundle();
        // Praise pushes open MessageCenterActivity unless toActivity overrides it.
        bundle.putString("activity", MessageCenterActivity.class.getName());
        if (!TextUtils.isEmpty(toActivity)){
            bundle.putString("activity", toActivity);
        }

        if (pushMsg != null) {
            bundle.putString("action", "com.memory.me" + pushMsg.getId());
            // The content string is passed on as is under KEY_PUSH_JSON, unparsed.
            bundle.putString("KEY_PUSH_JSON", pushMsg.getContent());
        }
        return bundle;
    }

    @Override
    protected void sendNotification(int is_notify_foreground, EventBus bus) {
        MessageUtil.sendNewMsgNotification(pushMsg, is_notify_foreground);
    }
}
