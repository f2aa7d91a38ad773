/*
 * Sends follow and unfollow requests for a target user through UserApi and reports progress to
 * optional listeners. Each request first calls the prepare listener on the caller's thread, then
 * subscribes to the API observable with delivery moved to the main thread. There a result map goes
 * to onAdded or onRemoved, and a failure goes to OnError. A listener left null is skipped without
 * notice.
 */
package com.telrotro.wondering.widget;

import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.server.api3.UserApi;

import java.util.HashMap;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class UserAction {
    public static final int RELATIONSHIP_BOTH_FOCUED = 2;
    public static final int RELATIONSHIP_BY_FOCUED = 1;
    public static final int RELATIONSHIP_HAD_FOCUED = 0;
    public static final int RELATIONSHIP_NOT_FOCUED = -1;
    public static final int RELATIONSHIP_IS_SELF = -2;

    public OnActionPrepare onActionPrepareEventListener;
    public OnException onExceptionEventListener;
    public OnAttention onAttentionEventListener;

    public interface OnAttention {
        void onAdded(HashMap hashMap);

        void onRemoved(HashMap hashMap);
    }

    public interface OnException {
        void OnError(MEException.MEUserFriendlyException e);
    }

    public interface OnActionPrepare {
        void OnPrepare();
    }

    public void addAttention(long dstUserId) {
        if (onActionPrepareEventListener != null)
            onActionPrepareEventListener.OnPrepare();
        // observeOn moves the callbacks to the main thread so listeners can update views; which
        // thread runs the request itself is up to UserApi.
        UserApi.addAttention(dstUserId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HashMap>() {
                    // Completion is ignored, so only an emitted map signals success; an observable
                    // that completes without emitting notifies no listener.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The throwable is reduced to its message, which may be null, and wrapped
                        // in a user-friendly exception; its type and cause are not passed on.
                        e.printStackTrace();
                        if (onExceptionEventListener != null)
                            onExceptionEventListener.OnError(new MEException.MEUserFriendlyException(e.getMessage()));
                    }

                    @Override
                    public void onNext(HashMap hashMap) {
                        if (onAttentionEventListener != null)
                            onAttentionEventListener.onAdded(hashMap);
                    }
                });
    }

    /**
     * Same flow as addAttention, but a result goes to onRemoved.
     */
    public void removeAttention(long dstUserId) {
        if (onActionPrepareEventListener != null)
            onActionPrepareEventListener.OnPrepare();
        UserApi.removeAttention(dstUserId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HashMap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (onExceptionEventListener != null)
                            onExceptionEventListener.OnError(new MEException.MEUserFriendlyException(e.getMessage()));
                    }

                    @Override
                    public void onNext(HashMap hashMap) {
                        if (onAttentionEventListener != null)
                            onAttentionEventListener.onRemoved(hashMap);
                    }
                });
    }

    /**
     * The listener fields are read when each callback runs, so replacing one while a request is in
     * flight changes who receives its result.
     */
    public void setOnActionPrepare(OnActionPrepare eventListener) {
        this.onActionPrepareEventListener = eventListener;
    }

    public void setOnException(OnException eventListener) {
        this.onExceptionEventListener = eventListener;
    }

    public void setOnAttention(OnAttention eventListener) {
        this.onAttentionEventListener = eventListener;
    }

}
