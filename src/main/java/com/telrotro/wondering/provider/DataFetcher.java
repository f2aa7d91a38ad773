/*
 * Base background task whose outcome is delivered as events. Subclasses override doInBackground
 * and record failures in exceptionInDoBackground. onPostExecute turns a failure into an ErrorEvent
 * and a result into an ExecuteCompletedEvent. Both event classes carry the sender, so listeners
 * can tell fetchers apart.
 */
package com.telrotro.wondering.provider;

import android.os.AsyncTask;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Posts the result or the background error to its own {@link EventBus}.
 *
 * @param <Result>
 */
public class DataFetcher<Result> extends AsyncTask<Integer, Integer, Result> {
    public static class ExecuteCompletedEvent<TResult> {
        public TResult result;
        public Object sender;
        public boolean isListResult;
        public Class resultElementClass;
        public Object tag;

        /**
         * Takes the result's runtime class, so it needs a non-null result.
         */
        public ExecuteCompletedEvent(Object sender, TResult result) {
            this(sender, result, result.getClass(), false, null);
        }

        public ExecuteCompletedEvent(Object sender, TResult result, Class resultElementClass, boolean isListResult) {
            this(sender, result, resultElementClass, isListResult, null);
        }

        public ExecuteCompletedEvent(Object sender, TResult result, Class resultElementClass, boolean isListResult, Object tag) {
            this.result = result;
            this.resultElementClass = resultElementClass;
            this.isListResult = isListResult;
            this.tag = tag;
            this.sender = sender;
        }
    }

    public static class ErrorEvent {
        public Throwable e;
        public Object sender;

        public ErrorEvent(Object sender, Throwable error) {
            this.sender = sender;
            this.e = error;
        }
    }

    /**
     * Set by subclasses inside doInBackground; when it is non-null it takes precedence over any
     * result.
     */
    public Throwable exceptionInDoBackground;
    /**
     * Each fetcher has its own private bus, so subscribers must register with this instance rather
     * than the default bus.
     */
    private EventBus eventBus = new EventBus();

    @Override
    protected Result doInBackground(Integer... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        EventBus bus = getEventBus();
        if (exceptionInDoBackground != null) {
            bus.post(new ErrorEvent(this, exceptionInDoBackground));
        } else if (result != null) {
            // A list's element class comes from its first item. An empty list reports
            // Object.class, so [] gives isListResult true with Object.
            Class eleClass = Object.class;
            if (result instanceof List) {
                List listObj = (List) result;
                if (listObj.size() > 0) {
                    eleClass = listObj.get(0).getClass();
                }
                bus.post(new ExecuteCompletedEvent(this, result, eleClass, true));
            } else {
                bus.post(new ExecuteCompletedEvent(this, result));
            }
        }
    }

    public EventBus getEventBus() {
        return eventBus;
    }
}
