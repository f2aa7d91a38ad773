/*
 * Shows toasts with the application context and always on the main thread, plus a variant that
 * shows only while AppConfig.DEBUG is true.
 */
package com.telrotro.wondering.util;

import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class ToastUtils {

    /**
     * The string resource is resolved on the calling thread, before any hop to the main thread.
     */
    public static void show(@StringRes int msgResId, final int length) {
        show(MEApplication.get().getString(msgResId), length);
    }

    /**
     * 显示一个通知框，始终在主线程弹出
     */
    public static void show(final String msg, final int length) {
        // Off the main looper, the call is rescheduled on the Android main-thread scheduler and
        // re-enters show, which then takes the else branch. The caller returns before the toast
        // appears.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    show(msg, length);
                }
            });
        } else {
            Toast.makeText(MEApplication.get(), msg, length).show();
        }
    }

    public static void showWhenDebug(final String msg, final int length) {
        if (AppConfig.DEBUG) {
            show(msg, length);
        }
    }

}
