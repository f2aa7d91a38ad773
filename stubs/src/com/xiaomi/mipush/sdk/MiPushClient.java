// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient). Only the members the app calls.
// There is no push server here. Registration hands out a local registration id, aliases are kept in
// the app's preferences so getAllAlias reads them back, and each command reports its result to the
// app's PushMessageReceiver by broadcast (result code 0), as the SDK does. Messages come
// from PushServer, the push server's stand-in.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";
    public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";

    private static final String PREFS = "mipush";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_ALIASES = "aliases";

    /**
     * The registration id stays the same until unregisterPush.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        sendCommandResult(context, COMMAND_REGISTER, regId);
    }

    /**
     * Drops the registration and every alias bound to it.
     */
    public static void unregisterPush(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static void setAlias(Context context, String alias, String category) {
        Set<String> aliases = new HashSet<String>(prefs(context).getStringSet(KEY_ALIASES, Collections.<String>emptySet()));
        aliases.add(alias);
        prefs(context).edit().putStringSet(KEY_ALIASES, aliases).apply();
        sendCommandResult(context, COMMAND_SET_ALIAS, alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        Set<String> aliases = new HashSet<String>(prefs(context).getStringSet(KEY_ALIASES, Collections.<String>emptySet()));
        aliases.remove(alias);
        prefs(context).edit().putStringSet(KEY_ALIASES, aliases).apply();
        sendCommandResult(context, COMMAND_UNSET_ALIAS, alias);
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<String>(prefs(context).getStringSet(KEY_ALIASES, Collections.<String>emptySet()));
    }

    public static void subscribe(Context context, String topic, String category) {
        sendCommandResult(context, COMMAND_SUBSCRIBE_TOPIC, topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        sendCommandResult(context, COMMAND_UNSUBSCRIBE_TOPIC, topic);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void sendCommandResult(Context context, String command, String argument) {
        List<String> arguments = new ArrayList<String>();
        arguments.add(argument);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, new MiPushCommandMessage(command, arguments, 0, ""));
        context.sendBroadcast(intent);
    }
}
