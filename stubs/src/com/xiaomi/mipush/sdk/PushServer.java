// Stand-in for Xiaomi's push server, which cannot be had here (not an SDK class). It sends a message
// to an alias: when this device has bound the alias (MiPushClient.setAlias), the message arrives
// at the app's PushMessageReceiver by broadcast, as the SDK hands it on. notified marks the
// delivery of a tap on a notification the SDK showed itself; the extra "notify_foreground" (1 or 0) says whether the app should notify while it runs.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public class PushServer {

    /** Returns whether the message reached this device. */
    public static boolean sendToAlias(Context context, String alias, String content, boolean notifyForeground, boolean notified) {
        if (!MiPushClient.getAllAlias(context).contains(alias)) {
            return false;
        }
        MiPushMessage message = new MiPushMessage(content, null, alias, notifyForeground, notified);
        deliver(context, message);
        return true;
    }

    private static void deliver(Context context, MiPushMessage message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
