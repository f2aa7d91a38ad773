package com.telrotro.wondering.ui.dispatcher.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrotro.wondering.dto.PushMsg;
import com.telrotro.wondering.event.NewPrimsgEvent;
import com.telrotro.wondering.ui.dispatcher.BaseDispatcher;
import com.telrotro.wondering.ui.dispatcher.MessageUtil;
import com.telrotro.wondering.ui.primsg.PriMsgsDetailsActivity;

import de.greenrobot.event.EventBus;

public class PrimsgDispatcher extends BaseDispatcher {

    public PrimsgDispatcher(Context context, PushMsg entity) {
        super(context, entity);
    }

    @Override
    protected Bundle getMsgDataForActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("activity", PriMsgsDetailsActivity.class.getName());
        if (!TextUtils.isEmpty(toActivity)){
            bundle.putString("activity", toActivity);
        }

        if (pushMsg != null) {
            // "sid" must be a decimal integer string; otherwise parseInt throws here, before the
            // action is put into the bundle.
            int talker_id = Integer.parseInt(pushMsg.getData().get("sid").getAsString());
            bundle.putString("action", "com.memory.me" + pushMsg.getId());
            // The receiving activity gets both the raw content and the parsed sender id.
            bundle.putString("KEY_PUSH_JSON", pushMsg.getContent());
            bundle.putInt("recipient_id", talker_id);
        }
        return bundle;
    }

    @Override
    protected void sendNotification(int is_notify_foreground, EventBus bus) {
        MessageUtil.sendNewMsgNotification(pushMsg, is_notify_foreground);
        // The event is posted to the caller's bus after the notification, so subscribers run after
        // the count refresh has started.
        NewPrimsgEvent event = new NewPrimsgEvent();
        // Here sid is passed as the raw string, without the parsing used for recipient_id.
        event.setContent(pushMsg.getData().get("sid").getAsString());
        bus.post(event);
    }
}
