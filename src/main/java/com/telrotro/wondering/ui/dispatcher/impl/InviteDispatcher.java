package com.telrotro.wondering.ui.dispatcher.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrotro.wondering.dto.PushMsg;
import com.telrotro.wondering.ui.dispatcher.BaseDispatcher;
import com.telrotro.wondering.ui.dispatcher.MessageUtil;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;

import de.greenrobot.event.EventBus;

public class InviteDispatcher extends BaseDispatcher {

    public InviteDispatcher(Context context, PushMsg pushMsg) {
        super(context, pushMsg);
    }

    @Override
    protected Bundle getMsgDataForActivity() {
        Bundle bundle = new Bundle();
        // The default target is DubbingShowActivity, which receives the invited item's id as
        // msg_id.
        bundle.putString("activity", DubbingShowActivity.class.getName());
        if (!TextUtils.isEmpty(toActivity)){
            bundle.putString("activity", toActivity);
        }

        if (pushMsg != null) {
            bundle.putString("action", "com.memory.me" + pushMsg.getId());
            // The "id" in the push data must be a decimal integer string, or Integer.valueOf
            // throws NumberFormatException; a missing key throws NullPointerException.
            bundle.putInt("msg_id", Integer.valueOf(pushMsg.getData().get("id").getAsString()));
        }
        return bundle;
    }

    @Override
    protected void sendNotification(int is_notify_foreground, EventBus bus) {
        // Uses sendNewMsgNotification, so is_notify_foreground is honoured and the "new" flags are
        // stored.
        MessageUtil.sendNewMsgNotification(pushMsg, is_notify_foreground);
    }
}
