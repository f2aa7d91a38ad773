// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.Logger). Only the members the app calls.
// The push stand-in writes no log of its own, so the sink is not kept.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

    public static void setLogger(Context context, LoggerInterface logger) {
    }
}
