/*
 * Shows an error to the user on the main thread, choosing the message by exception type, and then
 * reports it to Umeng analytics. Calls made from any other thread are rescheduled onto the main
 * thread and handled there from the start. Auth failures open a login dialog. Known app, network,
 * empty-data and response errors show their own message in a long toast. Anything else shows a
 * generic unknown-error string.
 */
package com.telrotro.wondering.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.telrotro.net.ResponseResultException;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.server.EmptyDataException;
import com.telrotro.wondering.server.MEAuthHttp;
import com.umeng.analytics.MobclickAgent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class ExceptionUtil {
    public static void handleException(final Context context, final Throwable e) {
        // Toasts and dialogs must be created on the main thread. The null check comes after this
        // hop, so a null context or exception from a background thread is first rescheduled and
        // then ignored.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    handleException(context, e);
                }
            });
            return;
        }

        if (context == null || e == null)
            return;

        if (e instanceof MEAuthHttp.MENoAuthInfoException || e instanceof MEAuthHttp.MEAuthFailedException) {
            AlertDialogUtil.buildLoginAlert(context).show();
        } else if (e instanceof MEException.MEUserFriendlyException) {
            MEException.MEUserFriendlyException mee = (MEException.MEUserFriendlyException) e;
            Toast.makeText(context, mee.getErrorInfo(), Toast.LENGTH_LONG).show();
        } else if (e instanceof MEAuthHttp.NetworkErrorException) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        } else if (e instanceof EmptyDataException) {
            Toast.makeText(context, ((EmptyDataException) e).getErrorInfo(), Toast.LENGTH_LONG).show();
        } else if(e instanceof ResponseResultException) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, R.string.alert_unknown_exception, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        if (AppConfig.DEBUG)
            e.printStackTrace();

        // An Exception thrown while reporting is swallowed, so reporting cannot make this handler
        // throw.
        try {
            MobclickAgent.reportError(context, e);
        } catch (Exception e2) {
            if (AppConfig.DEBUG)
                e2.printStackTrace();
        }
    }
}
