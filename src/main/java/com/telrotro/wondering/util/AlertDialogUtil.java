package com.telrotro.wondering.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.telrotro.wondering.R;

/**
 * Dialogs shared by several screens.
 */
public class AlertDialogUtil {
    /**
     * The login activity, named rather than imported so this util does not pull the UI classes in.
     */
    private static final String LOGIN_ACTIVITY = "com.telrotro.wondering.ui.auth.UserLoginActivity";

    /**
     * Shown when a request needs a signed-in user (no login, or the token was refused): "Yes"
     * opens the login screen, "No" closes the dialog.
     */
    public static AlertDialog.Builder buildLoginAlert(final Context context) {
        return new AlertDialog.Builder(context)
                .setMessage(R.string.auth_failed_relogin)
                .setPositiveButton(R.string.common_alert_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY);
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.common_alert_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
}
