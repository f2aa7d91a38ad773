/*
 * Receives callbacks from the MiPush client and routes incoming push payloads into the app. When
 * registration succeeds, onCommandResult stores the registration id. If a user is authorized it
 * sets an alias to that user's id, and if the setting allows it subscribes to the "midetia" topic.
 * Aliasing and subscription therefore wait until the registration result arrives. onReceiveMessage
 * records the message fields and hands the JSON content, with the shared static EventBus, to
 * DispatcherAnalysis.Dispense.
 */
package com.telrotro.wondering.ui;

import android.content.Context;
import android.text.TextUtils;

import com.telrotro.api.Api;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.dto.PushMsg;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.dispatcher.DispatcherAnalysis;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PushMsgReceiver extends PushMessageReceiver {
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mStartTime;
    private String mEndTime;
    private String mReason;
    private long mResultCode;
    /**
     * Null until a register result arrives with exactly one argument. It is static, so every
     * receiver instance sees the same value.
     */
    public static String REG_ID;

    /**
     * A private EventBus rather than the default one: only subscribers that get it from
     * getNewPrimsgEventBus receive what Dispense posts to it.
     */
    private static EventBus new_primsg_event = new EventBus();

    public static EventBus getNewPrimsgEventBus() {
        return new_primsg_event;
    }

    /**
     * Each command result updates only the field matching its command and argument count; other
     * commands and counts leave the fields unchanged.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();


        // With null arguments no command is parsed, but the result code and reason below are still
        // recorded.
        if (arguments != null) {
            if(MiPushClient.COMMAND_REGISTER.equals(command) && arguments.size() == 1) {
                REG_ID = arguments.get(0);
                if (Personalization.get().isAuthorized()) {
                    UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
                    if (userAuthInfo != null) {
                        // The alias is the user id turned into text, e.g. id 42 becomes "42".
                        MiPushClient.setAlias(context, userAuthInfo.getId() + "", null);
                    }
                }
                // This only subscribes when the setting is on; it never unsubscribes when the
                // setting is off.
                if (GlobalSettings.get().allowReceiveCoursePush()) {
                    MiPushClient.subscribe(context, "midetia", null);
                }
            } else if ((MiPushClient.COMMAND_SET_ALIAS.equals(command)
                    || MiPushClient.COMMAND_UNSET_ALIAS.equals(command))
                    && arguments.size() == 1) {
                mAlias = arguments.get(0);
            } else if ((MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)
                    || MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command))
                    && arguments.size() == 1) {
                mTopic = arguments.get(0);
            } else if (MiPushClient.COMMAND_SET_ACCEPT_TIME.equals(command) && arguments.size() == 2) {
                mStartTime = arguments.get(0);
                mEndTime = arguments.get(1);
            }
        }
        // Recorded for every command, including ones with no or unexpected arguments.
        mResultCode = message.getResultCode();
        mReason = message.getReason();
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {

            mMessage = message.getContent();
            // A non-empty topic wins; the alias is only taken when the topic is empty.
            if (!TextUtils.isEmpty(message.getTopic())) {
                mTopic = message.getTopic();
            } else if (!TextUtils.isEmpty(message.getAlias())) {
                mAlias = message.getAlias();
            }

        handleMessage(context, message);
    }

    /**
     * Any exception from parsing or dispatch is caught here, printed and reported to analytics, so
     * a bad payload never escapes the receiver.
     */
    private void handleMessage(Context context, MiPushMessage miPushMessage) {
        try {
            String json = miPushMessage.getContent();
            // The content is parsed before dispatch, so malformed JSON throws here and Dispense is
            // never reached.
            PushMsg pushMsg = Api.apiGson().fromJson(miPushMessage.getContent(), PushMsg.class);
            DispatcherAnalysis.Dispense(context, miPushMessage, new_primsg_event, json);
        } catch(Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, e);
        }
    }
}
