/*
 * Builds and shows a confirmation dialog from the edit_action_dialog layout, with one or two
 * buttons, a title and a description, and reports the user's choice through a DoAction callback.
 * getInstance creates and shows the dialog right away, then the chained setters fill in text and
 * listeners on that live window. The Android dialog and the latest wrapper are held in static
 * fields, so a new getInstance replaces both and isShow reports on the newest dialog.
 */
package com.telrotro.wondering.ui.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;

public class VerifyDialog {
    /**
     * Receives the result: doOk for the yes button, and doNo for the no button, a cancel or the
     * back key.
     */
    public interface DoAction {
        void doOk();
        void doNo();
    }
    /**
     * Cleared by the dismiss listener, so setters called after dismissal would find no window.
     */
    private static Dialog myDialog;
    private static VerifyDialog dialog = null;
    EditText phoneNumText;
    EditText passwordText;
    EditText verifyCodeText;
    /**
     * Each call builds and shows a new dialog, replacing the static references rather than reusing
     * one.
     */
    public static VerifyDialog getInstance(Context context,boolean isOnlyYes) {
        dialog = new VerifyDialog(context,isOnlyYes);
        return dialog;
    }

    public static boolean isShow() {
        boolean isShow = false;
        if(null != myDialog){
            isShow = myDialog.isShowing();
        }
        return isShow;
    }

    private VerifyDialog(Context context , boolean isOnlyYes) {
        myDialog = new AlertDialog.Builder(context).create();
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Clears the field only if it still points to this dialog, so dismissing
                        // an older dialog cannot clear a newer one that replaced it.
                        if(myDialog == d) {
                            myDialog = null;
                        }
                    }
                }
        );
        // The content view is set after show(), because AlertDialog sets up its own content when
        // first shown.
        myDialog.show();
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH) {
            // Newer platforms: size the dialog to the screen width minus side margins
            int margin = context.getResources().getDimensionPixelSize(R.dimen.explain_dialog_margin);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.edit_action_dialog, null);
            int width = DisplayAdapter.getWidthPixels();
            // Example: a 1080 px wide screen with a 40 px margin gives a 1000 px wide dialog, with
            // height fitting the content.
            ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(width - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            myDialog.getWindow().setContentView(dialogView, p);
            myDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        }else {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.edit_action_dialog, null);
            myDialog.getWindow().setContentView(dialogView);
        }
        // Single-button mode hides the no button and the line between the buttons, leaving only
        // yes.
        if(isOnlyYes) {

            myDialog.getWindow().findViewById(R.id.split_line).setVisibility(View.GONE);
            myDialog.getWindow().findViewById(R.id.edit_action_no).setVisibility(View.GONE);
        }

    }



    /**
     * Returns the static instance, which is the most recently created wrapper.
     */
    public VerifyDialog setListener(final DoAction doAction) {
        myDialog.getWindow().findViewById(R.id.edit_action_yes).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Dismisses before calling back, so the callback may open another dialog
                        // without this one still showing.
                        myDialog.dismiss();
                        dialog=null;

                        if(doAction != null) {
                            doAction.doOk();
                        }
                    }
                }
        );
        myDialog.getWindow().findViewById(R.id.edit_action_no).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                        dialog = null;
                        if(doAction != null) {
                            doAction.doNo();
                        }
                    }
                }
        );
        // Outside touches do not cancel, so this covers other cancel paths.
        myDialog.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                        myDialog.dismiss();
                        if(doAction != null) {
                            doAction.doNo();
                        }
                    }
                }
        );
        myDialog.setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean result = false;
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                // Returning true consumes the back key, so the dialog's default
                                // back handling does not also run.
                                result = true;
                                myDialog.dismiss();
                                if(doAction != null) {
                                    doAction.doNo();
                                }
                                break;
                        }
                        return result;
                    }
                }
        );
        return dialog;
    }
    /**
     * Fills the title and description views of the inflated layout.
     */
    public VerifyDialog setTileAndDes(String title,String des) {
        TextView title_text = (TextView) myDialog.getWindow().findViewById(R.id.edit_action_title);
        title_text.setText(title);
        TextView des_text = (TextView) myDialog.getWindow().findViewById(R.id.edit_action_describe);
        des_text.setText(des);
        return dialog;
    }
    /**
     * Relabels both buttons; the no label is set even when single-button mode has hidden it.
     */
    public VerifyDialog setOkAndNoName(String ok,String no) {
        TextView ok_text = (TextView) myDialog.getWindow().findViewById(R.id.edit_action_yes);
        ok_text.setText(ok);
        TextView no_text = (TextView) myDialog.getWindow().findViewById(R.id.edit_action_no);
        no_text.setText(no);
        return dialog;
    }

}
