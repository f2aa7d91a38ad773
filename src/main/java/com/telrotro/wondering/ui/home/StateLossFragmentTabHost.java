/*
 * Replaces the tab change path of FragmentTabHost: the fragment transaction is built by the base
 * class's private doTabChanged through reflection and committed with commitAllowingStateLoss, then
 * the listener is told. mAttached limits the transaction to times the view is in a window. The
 * listener is kept here too, because the base class holds its copy privately and
 * super.onTabChanged is never called.
 */
package com.telrotro.wondering.ui.home;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A FragmentTabHost whose tab changes commit allowing state loss, so switching tabs after the
 * activity saved its state (e.g. from a late callback) does not throw. Otherwise it works as
 * FragmentTabHost: the same transaction is built by its private doTabChanged.
 */
public class StateLossFragmentTabHost extends FragmentTabHost {

    /**
     * Kept as well as passed to super, because onTabChanged does not call super and so must notify
     * the listener itself.
     */
    private OnTabChangeListener mOnTabChangeListener;
    /**
     * Tracks window attachment; a tab change while detached skips the transaction and only reaches
     * the listener.
     */
    private boolean mAttached;

    public StateLossFragmentTabHost(Context context) {
        super(context);
    }

    public StateLossFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
        super.setOnTabChangedListener(l);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (mAttached) {
            FragmentTransaction ft = doTabChanged(tabId);
            if (ft != null) {
                ft.commitAllowingStateLoss();
            }
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    private FragmentTransaction doTabChanged(String tabId) {
        try {
            // Looked up on every call; if the support library has no such method, the tab change
            // throws IllegalStateException.
            Method method = FragmentTabHost.class.getDeclaredMethod("doTabChanged", String.class, FragmentTransaction.class);
            method.setAccessible(true);
            // Passes no transaction in; a null result is treated by onTabChanged as nothing to
            // commit.
            return (FragmentTransaction) method.invoke(this, tabId, null);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // Rethrows what doTabChanged itself threw rather than the reflection wrapper.
            throw new IllegalStateException(e.getCause());
        }
    }
}
