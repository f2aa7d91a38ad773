package com.midetia.rx;

import java.lang.ref.WeakReference;

import rx.Subscriber;

/**
 * Subscriber that holds its host (an activity, fragment or other owner) only weakly, so a pending
 * request does not keep the host alive. Events reach the doOn* methods only while the host still
 * exists; the first event that finds the host gone unsubscribes instead.
 */
public abstract class SubscriberWithWeakHost<T, H> extends Subscriber<T> {
    private final WeakReference<H> mHostRef;

    public SubscriberWithWeakHost(H host) {
        mHostRef = new WeakReference<H>(host);
    }

    public H getHost() {
        return mHostRef.get();
    }

    public boolean isHostExist() {
        return getHost() != null;
    }

    @Override
    public void onCompleted() {
        if (isHostExist()) {
            doOnCompleted();
        } else {
            unsubscribe();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (isHostExist()) {
            doOnError(e);
        } else {
            unsubscribe();
        }
    }

    @Override
    public void onNext(T t) {
        if (isHostExist()) {
            doOnNext(t);
        } else {
            unsubscribe();
        }
    }

    public void doOnCompleted() {
    }

    public void doOnError(Throwable e) {
        e.printStackTrace();
    }

    public void doOnNext(T t) {
    }
}
