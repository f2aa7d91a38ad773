package com.telrotro.wondering.ui.dispatcher.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.PushMsg;
import com.telrotro.wondering.ui.WebViewActivity;
import com.telrotro.wondering.ui.dispatcher.BaseDispatcher;
import com.telrotro.wondering.ui.dispatcher.MessageUtil;

import de.greenrobot.event.EventBus;

/**
 * Opens a push's web page, defaulting to WebViewActivity.
 */
public class ActivityDispatcher extends BaseDispatcher {

    public ActivityDispatcher(Context context, PushMsg push) {
        super(context, push);
    }

    @Override
    protected Bundle getMsgDataForActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("activity", WebViewActivity.class.getName());
        // A non-empty toActivity replaces the default target.
        if (!TextUtils.isEmpty(toActivity)){
            bundle.putString("activity", toActivity);
        }

        if (pushMsg != null) {
            bundle.putString("action", "com.memory.me" + pushMsg.getId());
            // Gson's get returns null for a missing "url" key, so getAsString then throws
            // NullPointerException.
            bundle.putString("url", pushMsg.getData().get("url").getAsString());
        }
        // The title is set even when pushMsg is null.
        bundle.putString("Title",
                MEApplication.get().getString(R.string.act_more_info));
        return bundle;
    }

    @Override
    protected void sendNotification(int is_notify_foreground, EventBus bus) {
        MessageUtil.sendNewMsgNotification(pushMsg, is_notify_foreground);
    }
}
