/*
 * Writes debug log messages only when the Config.sIsDebug flag is set.
 */
package com.telrotro.net;

import android.support.annotation.NonNull;
import android.util.Log;

class LogUtil {
    static void d(@NonNull String tag,@NonNull String msg){
        if(Config.sIsDebug) {
            Log.d(tag, msg);
        }
    }
}
