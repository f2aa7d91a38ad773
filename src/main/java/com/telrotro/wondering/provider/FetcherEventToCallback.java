/*
 * Bridges a DataFetcher's private bus to a callback. Because it registers in the constructor,
 * events posted after construction reach onComplete or onError on the main thread.
 */
package com.telrotro.wondering.provider;

/**
 * 自动订阅 fetcher 的 eventbus 事件，并且将其回调到callback中
 */
public class FetcherEventToCallback {
    public static interface FetcherCallback {
        void onComplete(DataFetcher.ExecuteCompletedEvent completedEvent);

        void onError(DataFetcher.ErrorEvent errorEvent);
    }

    DataFetcher fetcher;
    FetcherCallback callback;

    public FetcherEventToCallback(DataFetcher fetcher, FetcherCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
        this.fetcher.getEventBus().register(this);
    }

    /**
     * onEventMainThread is the EventBus naming that delivers on the main thread.
     */
    public void onEventMainThread(DataFetcher.ExecuteCompletedEvent completedEvent) {
        callback.onComplete(completedEvent);
    }

    public void onEventMainThread(DataFetcher.ErrorEvent errorEvent) {
        callback.onError(errorEvent);
    }
}
