package com.telrotro.wondering.ui;

import android.app.ProgressDialog;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.devspark.appmsg.AppMsg;
import com.telrotro.wondering.R;
import com.telrotro.wondering.event.NewPrimsgEvent;

import de.greenrobot.event.EventBus;

import java.util.WeakHashMap;

/**
 * Base of every screen: the content view with an optional tinted status bar, one shared loading
 * dialog, loading masks laid over single views, and the notice for a private message that arrives
 * by push while the screen is in front.
 */
public class ActionBarBaseActivity extends ActionBarActivity {

    private ProgressDialog mLoadingDialog;

    /**
     * Set only by the translucent variants of setContentView. mStatusBarView is the tinted strip
     * under the translucent status bar; the place holder is the top margin of the content that keeps
     * it clear of that strip.
     */
    private View mStatusBarView;
    private View mContentView;

    /**
     * Mask views keyed by the view they cover.
     */
    private final WeakHashMap<View, View> mLoadingMasks = new WeakHashMap<View, View>();

    /**
     * The screens that ask for no title hide the action bar themselves right after; this appcompat
     * would drop the bar on that request and leave them none to hide, so it is not passed on.
     */
    @Override
    public boolean supportRequestWindowFeature(int featureId) {
        return featureId == Window.FEATURE_NO_TITLE || super.supportRequestWindowFeature(featureId);
    }

    /**
     * translucentStatus draws the screen under a translucent status bar, tinted with the theme's
     * colorPrimaryDark; the content keeps clear of it through the place holder.
     */
    public void setContentView(int layoutResID, boolean translucentStatus) {
        setContentView(layoutResID, translucentStatus, true);
    }

    /**
     * As above; withPlaceHolder false lets the content start at the top of the screen, under the
     * status bar.
     */
    public void setContentView(int layoutResID, boolean translucentStatus, boolean withPlaceHolder) {
        if (!translucentStatus || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            super.setContentView(layoutResID);
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        FrameLayout root = new FrameLayout(this);
        mContentView = LayoutInflater.from(this).inflate(layoutResID, root, false);
        root.addView(mContentView);

        mStatusBarView = new View(this);
        TypedArray a = obtainStyledAttributes(new int[]{R.attr.colorPrimaryDark});
        mStatusBarView.setBackgroundColor(a.getColor(0, 0xFF000000));
        a.recycle();
        root.addView(mStatusBarView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(), Gravity.TOP));

        super.setContentView(root);
        if (withPlaceHolder) {
            addPlaceHolderView();
        }
    }

    /**
     * The tinted status bar strip, or null when the content was set without it.
     */
    public View getStatusBarView() {
        return mStatusBarView;
    }

    /**
     * Moves the content below the status bar strip. No effect without a translucent status bar.
     */
    public void addPlaceHolderView() {
        setContentTopMargin(getStatusBarHeight());
    }

    /**
     * Lets the content take the whole screen again (full-screen video). No effect without a
     * translucent status bar.
     */
    public void removePlaceHolderView() {
        setContentTopMargin(0);
    }

    private void setContentTopMargin(int margin) {
        if (mContentView == null) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        lp.topMargin = margin;
        mContentView.setLayoutParams(lp);
    }

    private int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public ProgressDialog showLoadingDialog() {
        return showLoadingDialog(null);
    }

    /**
     * Shows the one loading dialog of this screen, with message as its text, and returns it. A
     * dialog already showing is reused. Back cancels it.
     */
    public ProgressDialog showLoadingDialog(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        ((LoadingDialog) mLoadingDialog).setBaseMessage(message);
        if (!mLoadingDialog.isShowing() && !isFinishing()) {
            mLoadingDialog.show();
        }
        return mLoadingDialog;
    }

    /**
     * The dialog while it shows, else null.
     */
    public ProgressDialog getLoadingDailog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            return mLoadingDialog;
        }
        return null;
    }

    public void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Shows percent (0..100) on the loading dialog, if one shows.
     */
    public void setLoadingProgress(int percent) {
        if (getLoadingDailog() != null) {
            mLoadingDialog.setProgress(percent);
        }
    }

    public void showLoadingMaskOn(View target) {
        showLoadingMaskOn(target, false);
    }

    /**
     * Lays the loading mask over target, which must be a FrameLayout or a RelativeLayout, so that
     * the mask fills it. blockTouch makes the mask swallow the touches meant for the views below.
     */
    public void showLoadingMaskOn(View target, boolean blockTouch) {
        if (!(target instanceof ViewGroup)) {
            return;
        }
        View mask = mLoadingMasks.get(target);
        if (mask == null) {
            mask = LayoutInflater.from(this).inflate(R.layout.loading_mask, (ViewGroup) target, false);
            mask.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ((ViewGroup) target).addView(mask);
            mLoadingMasks.put(target, mask);
        }
        mask.setClickable(blockTouch);
        mask.setVisibility(View.VISIBLE);
        mask.bringToFront();
    }

    public void hideLoadingMaskOn(View target) {
        View mask = mLoadingMasks.get(target);
        if (mask != null) {
            mask.setVisibility(View.GONE);
        }
    }

    /**
     * The mask laid over target by showLoadingMaskOn, or null if it never had one.
     */
    public View getLoadingMaskOn(View target) {
        return mLoadingMasks.get(target);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus bus = PushMsgReceiver.getNewPrimsgEventBus();
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    @Override
    protected void onPause() {
        PushMsgReceiver.getNewPrimsgEventBus().unregister(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }

    /**
     * A private message came by push while this screen is in front: tell the user.
     */
    public void onEventMainThread(NewPrimsgEvent primsg) {
        AppMsg.makeText(this, getString(R.string.have_new_primsg), AppMsg.STYLE_INFO).show();
    }

    /**
     * The loading dialog is a spinner, so the progress is shown as a percentage after its text.
     */
    private static class LoadingDialog extends ProgressDialog {
        private CharSequence mBaseMessage;

        LoadingDialog(android.content.Context context) {
            super(context);
        }

        void setBaseMessage(CharSequence message) {
            mBaseMessage = message;
            setMessage(message);
        }

        @Override
        public void setProgress(int value) {
            super.setProgress(value);
            setMessage(mBaseMessage == null ? value + "%" : mBaseMessage + " " + value + "%");
        }
    }
}
