/*
 * Writes to Android's Log only when AppConfig.DEBUG is set. The overloads that take an object use
 * its class's simple name as the tag and forward to the string-tag versions.
 */
package com.telrotro.wondering.util;

import android.util.Log;

import com.telrotro.wondering.core.AppConfig;

public class LogUtil {
    /**
     * The object must be non-null, because getClass is called before the DEBUG check, even in
     * release builds.
     */
    public static void eWhenDebug(Object object, Throwable t) {
        eWhenDebug(object.getClass().getSimpleName(), t);
    }

    public static void eWhenDebug(Object object, String content) {
        eWhenDebug(object.getClass().getSimpleName(), content);
    }

    public static void dWhenDebug(Object object, String content) {
        dWhenDebug(object.getClass().getSimpleName(), content);
    }

    public static void iWhenDebug(Object object, String content) {
        iWhenDebug(object.getClass().getSimpleName(), content);
    }

    public static void eWhenDebug(String tag, Throwable t) {
        if (AppConfig.DEBUG) {
            // The stack trace also goes to standard error, on top of the Log.e line below.
            t.printStackTrace();
            // String.valueOf turns a null message into the text "null".
            Log.e(tag, String.valueOf(t.getMessage()));
        }
    }

    public static void eWhenDebug(String tag, String content) {
        if (AppConfig.DEBUG) {
            Log.e(tag, content);
        }
    }

    public static void dWhenDebug(String tag, String content) {
        if (AppConfig.DEBUG) {
            Log.d(tag, content);
        }
    }

    public static void iWhenDebug(String tag, String content) {
        if (AppConfig.DEBUG) {
            Log.i(tag, content);
        }
    }
}
