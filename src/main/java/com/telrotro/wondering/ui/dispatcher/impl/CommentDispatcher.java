package com.telrotro.wondering.ui.dispatcher.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrotro.wondering.dto.PushMsg;
import com.telrotro.wondering.ui.dispatcher.BaseDispatcher;
import com.telrotro.wondering.ui.dispatcher.MessageUtil;
import com.telrotro.wondering.ui.personal.MessageCenterActivity;

import de.greenrobot.event.EventBus;

/**
 * Routes comment pushes to MessageCenterActivity unless toActivity names another target.
 */
public class CommentDispatcher extends BaseDispatcher {

    public CommentDispatcher(Context mContext, PushMsg entity) {
        super(mContext, entity);
    }

    @Override
    protected Bundle getMsgDataForActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("activity", MessageCenterActivity.class.getName());
        if (!TextUtils.isEmpty(toActivity)){
            bundle.putString("activity", toActivity);
        }

        if (pushMsg != null) {
            // The action embeds the push id, in the same form that MessageUtil uses for its
            // notification intents.
            bundle.putString("action", "com.memory.me" + pushMsg.getId());
        }
        return bundle;
    }

    @Override
    protected void sendNotification(int is_notify_foreground, EventBus bus) {
        // A zero is_notify_foreground suppresses only the system notification, and the counts
        // still refresh.
        MessageUtil.sendNewMsgNotification(pushMsg, is_notify_foreground);
    }
}
