/*
 * Shows a confirm-or-decline dialog built from the edit_action_dialog layout and reports the
 * user's choice through a DoAction callback. getInstance creates and immediately shows a new
 * dialog, keeping both the dialog and its wrapper in static fields. setTileAndDes, setOkAndNoName
 * and setListener then fill in and wire that shown window, and each returns the wrapper for
 * chaining. Because the fields are static, one dialog is tracked at a time, and each getInstance
 * call replaces the previous references. isShow reads the tracked dialog's visibility without
 * creating one.
 */
package com.telrotro.wondering.ui.expl;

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
import android.view.Window;
import android.widget.TextView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;

public class ExplainDialog {
    /**
     * The currently tracked Android dialog; it is set in the constructor and cleared by the
     * dismiss listener when that same dialog goes away.
     */
    private static Dialog myDialog;
    /**
     * The wrapper made by the latest getInstance call; the chaining setters return this field
     * rather than this.
     */
    private static ExplainDialog dialog;

    /**
     * Each call builds and shows a new dialog and repoints both static fields at it; an earlier
     * dialog that is still showing is not dismissed here.
     */
    public static ExplainDialog getInstance(Context context, boolean isShowDes) {
        dialog = new ExplainDialog(context, isShowDes);
        return dialog;
    }

    /**
     * Returns false when no dialog is tracked, including after the tracked one has been dismissed
     * and its reference cleared.
     */
    public static boolean isShow() {
        boolean isShow = false;
        if (myDialog != null) {
            isShow = myDialog.isShowing();
        }
        return isShow;
    }

    private ExplainDialog(Context context, boolean isShowDes) {
        myDialog = new AlertDialog.Builder(context).create();
        // An outside tap neither closes the dialog nor triggers the cancel listener set in
        // setListener.
        myDialog.setCanceledOnTouchOutside(false);
        // Let go of a dismissed dialog, and with it the activity it was shown from.
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // This check keeps a newer dialog's reference when an older one, already replaced
                // by a later getInstance call, is dismissed.
                if (myDialog == d) {
                    myDialog = null;
                }
            }
        });
        // show() runs before the content is set because AlertDialog installs its own layout while
        // it is being shown; setting the window content afterwards replaces that layout.
        myDialog.show();
        // Above KITKAT_WATCH, the content gets an explicit width of the screen width minus the
        // margin on each side, and is centered horizontally. For example, 1080 px with a 48 px
        // margin gives 984 px. On older levels the layout keeps its own size.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            int margin = context.getResources().getDimensionPixelSize(R.dimen.explain_dialog_margin);
            View contentView = LayoutInflater.from(context).inflate(R.layout.edit_action_dialog, null);
            int width = DisplayAdapter.getWidthPixels();
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width - margin * 2, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            myDialog.getWindow().setContentView(contentView, params);
            myDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            Window window = myDialog.getWindow();
            window.setContentView(R.layout.edit_action_dialog);
        }
        // Without a description the describe view is hidden; setTileAndDes still writes text into
        // it, which then stays invisible.
        if (!isShowDes) {
            myDialog.getWindow().findViewById(R.id.edit_action_describe).setVisibility(View.GONE);
        }
    }

    /**
     * Must be called after getInstance, since it looks up the buttons in the already shown window;
     * until it is called the buttons have no handlers. doAction may be null, in which case every
     * path only closes the dialog.
     */
    public ExplainDialog setListener(final DoAction doAction) {
        View yes_btn = myDialog.getWindow().findViewById(R.id.edit_action_yes);
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                // The yes and no buttons drop the static wrapper reference here; myDialog itself
                // is cleared separately by the dismiss listener.
                dialog = null;
                if (doAction != null) {
                    doAction.doOk();
                }
            }
        });
        View no_btn = myDialog.getWindow().findViewById(R.id.edit_action_no);
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                dialog = null;
                if (doAction != null) {
                    doAction.doNo();
                }
            }
        });
        // The cancel path and the back key both report doNo, but unlike the two buttons they leave
        // the static wrapper reference in place.
        myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                myDialog.dismiss();
                if (doAction != null) {
                    doAction.doNo();
                }
            }
        });
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Any back key event is consumed here, dismissing the dialog and reporting doNo
                // instead of going through the dialog's own cancel handling. Other keys return
                // false and are handled normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    myDialog.dismiss();
                    if (doAction != null) {
                        doAction.doNo();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    /**
     * Receives the user's choice: doOk from the yes button, and doNo from the no button, the back
     * key or a cancel.
     */
    public interface DoAction {
        void doOk();

        void doNo();
    }


    /**
     * Both views are looked up on each call, so this can be called again to change the text while
     * the dialog is showing.
     */
    public ExplainDialog setTileAndDes(String title, String des) {
        TextView title_text = (TextView) myDialog.getWindow().findViewById(R.id.edit_action_title);
        title_text.setText(title);
        TextView des_text = (TextView) myDialog.getWindow().findViewById(R.id.edit_action_describe);
        des_text.setText(des);
        return dialog;
    }

    /**
     * Relabels the yes and no buttons by casting them to TextView, so the views with these ids in
     * the layout must be TextView or one of its subclasses.
     */
    public ExplainDialog setOkAndNoName(String ok, String no) {
        TextView ok_text = (TextView) myDialog.getWindow().findViewById(R.id.edit_action_yes);
        ok_text.setText(ok);
        TextView no_text = (TextView) myDialog.getWindow().findViewById(R.id.edit_action_no);
        no_text.setText(no);
        return dialog;
    }
}
