/*
 * Adapts an RxJava Subscriber so subclasses override the doOnNext, doOnCompleted and doOnError
 * hooks instead of the final callbacks. Exceptions thrown by the completion and error hooks go to
 * ExceptionUtil.handleException. onNext catches only OutOfMemoryError and shows a short low-memory
 * toast, so other exceptions from doOnNext propagate to the caller.
 */
package com.telrotro.wondering.util;

import android.widget.Toast;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;

import rx.Subscriber;

public class SubscriberBase<T> extends Subscriber<T> {

    public void doOnCompleted() {

    }

    /**
     * By default the error is handed to ExceptionUtil with the application context.
     */
    public void doOnError(Throwable e) {
        ExceptionUtil.handleException(MEApplication.get(), e);
    }

    public void doOnNext(T t) {

    }

    @Override
    public final void onCompleted() {
        try {
            doOnCompleted();
        } catch (Exception e) {
            ExceptionUtil.handleException(MEApplication.get(), e);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        try {
            doOnError(throwable);
        } catch (Exception e) {
            ExceptionUtil.handleException(MEApplication.get(), e);
        }
    }

    @Override
    public final void onNext(T t) {
        try {
            doOnNext(t);
        } catch (OutOfMemoryError error) {
            ToastUtils.show(MEApplication.get().getString(R.string.encode_low_memory), Toast.LENGTH_SHORT);
        }
    }
}
