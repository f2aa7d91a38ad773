/*
 * Wraps HTTP calls made through a shared, swappable HttpClient as RxJava Observables that each
 * emit one decoded value and then complete, or emit an error. Every factory builds its request tag
 * when the Observable is created, not when it is subscribed, so re-subscribing reuses the tag. The
 * request runs on an io worker when subscribed. Decoding uses the Gson held in an atomic reference
 * and read at emission time, so replacing it affects requests still in flight.
 */
package com.telrotro.api;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telrotro.net.HttpClient;
import com.telrotro.net.IllegalRequestException;
import com.telrotro.net.RequestParams;
import com.telrotro.net.ResponseResultException;
import com.squareup.okhttp.Response;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Scheduler.Worker;
import rx.Subscriber;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class Api
{
    /**
     * Lets a caller return a different element, such as a nested one, to be decoded in place of
     * the raw response in createSimpleApi.
     */
    public interface IApiResponsePreHandler
    {
        JsonElement preHandle(JsonElement jsonElement);
    }

    public enum ReqMethodType
    {
        POST,GET
    }

    // Default client with no-op request hooks
    static HttpClient sHttpClient = new HttpClient() {

        @Override
        public void beforeGet(@NonNull String uri, @NonNull RequestParams requestParams) throws IllegalRequestException {

        }

        @Override
        public void afterGet(@NonNull String uri, @NonNull RequestParams requestParams, String responseBody, Response response) throws ResponseResultException {

        }

        @Override
        public void beforePost(@NonNull String uri, @NonNull RequestParams requestParams) throws IllegalRequestException {

        }

        @Override
        public void afterPost(@NonNull String uri, @NonNull RequestParams requestParams, String responseBody, Response response) throws ResponseResultException {

        }
    };

    /**
     * The date pattern and the Date adapter apply to every decode unless replaceGsonObject swaps
     * the instance.
     */
    static AtomicReference<Gson> sAtomGsonRef = new AtomicReference<>(new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").registerTypeAdapter(Date.class,new DefaultDateTypeAdapter()).create());

    /**
     * The compare-and-set loop retries until its swap wins, which ends like a plain set. A null
     * argument is stored, and later decodes then throw NullPointerException, which reaches
     * subscribers through onError.
     */
    public static void replaceGsonObject(Gson gsonObject)
    {
        for(;;)
        {
            Gson o = sAtomGsonRef.get();
            if(sAtomGsonRef.compareAndSet(o,gsonObject))
            {
                break;
            }
        }
    }

    public static Gson apiGson()
    {
        return sAtomGsonRef.get();
    }

    /**
     * Class-level synchronization pairs with setHttpClient. The factories call this inside the
     * worker, so a client swapped after subscribing but before the request runs is the one used.
     */
    public static synchronized HttpClient getHttpClient()
    {
        return sHttpClient;
    }

    public static synchronized void setHttpClient(HttpClient httpClient)
    {
        // The starting client is non-null, but setHttpClient(null) is accepted, so the old client
        // is checked before its requests are cancelled.
        if(sHttpClient != null) {
            sHttpClient.cancelAllRequest();
        }
        sHttpClient = httpClient;
    }

    public static Observable<JsonObject> createJsonObjectApi(final String uri, final ReqMethodType reqMethodType, final RequestParams requestParams)
    {
        // For example, uri "/user" at millisecond 1234 gives "/user1234". Two Observables created
        // for the same uri in the same millisecond get the same tag.
        final String uriTag = uri + System.currentTimeMillis();
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(final Subscriber<? super JsonObject> subscriber) {
                final Worker worker = Schedulers.io().createWorker();
                // Adding the worker to the subscriber means unsubscribing also unsubscribes the
                // worker, which drops the action if it has not started yet.
                subscriber.add(worker);
                worker.schedule(new Action0() {
                    @Override
                    public void call() {
                        // This skips the network call entirely when the subscriber left before the
                        // worker ran.
                        if (!subscriber.isUnsubscribed()) {
                            try {
                                JsonElement result;
                                // Any value other than GET, null included, takes the POST path.
                                if (reqMethodType == ReqMethodType.GET) {
                                    result = getHttpClient().getJson(uri, requestParams, uriTag);
                                } else {
                                    result = getHttpClient().postJson(uri, requestParams, uriTag);
                                }
                                // getAsJsonObject throws when the body is a JSON array or
                                // primitive, and a null result throws NullPointerException. The
                                // catch below turns both into onError.
                                subscriber.onNext(result.getAsJsonObject());
                                subscriber.onCompleted();
                            } catch (Exception e) {
                                subscriber.onError(e);
                            }
                        }
                    }
                });
            }
        }).onBackpressureBuffer().doOnUnsubscribe(new Action0() {
            // This also runs when a subscription made through subscribe() ends after onCompleted
            // or onError, so cancelRequest is called for finished requests too. It cancels on
            // whichever client is current at that moment.
            @Override
            public void call() {
                getHttpClient().cancelRequest(uriTag);
            }
        });
    }

    public static <T> Observable<T> createSimpleApi(final Type clazz, final String uri, final ReqMethodType reqMethodType, final RequestParams requestParams,final IApiResponsePreHandler preHandle)
    {
        final String uriTag = uri + System.currentTimeMillis();
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                final Worker worker = Schedulers.io().createWorker();
                subscriber.add(worker);
                worker.schedule(new Action0() {
                    @Override
                    public void call() {
                        if (!subscriber.isUnsubscribed()) {
                            try {
                                JsonElement result;
                                if (reqMethodType == ReqMethodType.GET) {
                                    result = getHttpClient().getJson(uri, requestParams, uriTag);
                                } else {
                                    result = getHttpClient().postJson(uri, requestParams, uriTag);
                                }
                                // Since clazz is a Type, a generic type built with a TypeToken
                                // decodes here as well as a plain class such as Boolean.class.
                                subscriber.onNext(apiGson().fromJson(preHandle == null ? result : preHandle.preHandle(result),clazz));
                                subscriber.onCompleted();
                            } catch (Exception e) {
                                subscriber.onError(e);
                            }
                        }
                    }
                });
            }
        }).onBackpressureBuffer().doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                getHttpClient().cancelRequest(uriTag);
            }
        });
    }

    public static <T> Observable<T> createSimpleApi(final Type clazz, final String uri, final ReqMethodType reqMethodType, final RequestParams requestParams)
    {
        // Uses no pre-handler, so the raw response element is decoded directly.
        return createSimpleApi(clazz,uri,reqMethodType,requestParams,null);
    }

    public static Observable<Boolean> createBooleanApi(final String uri, final ReqMethodType reqMethodType, final RequestParams requestParams)
    {
        // A JSON body of true decodes to Boolean.TRUE.
        return createSimpleApi(Boolean.class,uri,reqMethodType,requestParams);
    }

    public static Observable<Integer> createIntegerApi(final String uri, final ReqMethodType reqMethodType, final RequestParams requestParams)
    {
        final String uriTag = uri + System.currentTimeMillis();
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                final Worker worker = Schedulers.io().createWorker();
                subscriber.add(worker);
                worker.schedule(new Action0() {
                    @Override
                    public void call() {
                        if (!subscriber.isUnsubscribed()) {
                            try {
                                String result;
                                if (reqMethodType == ReqMethodType.GET) {
                                    // This reads the response body as text rather than parsing it
                                    // as JSON.
                                    result = getHttpClient().get(uri, requestParams);
                                } else {
                                    result = getHttpClient().post(uri, requestParams);
                                }
                                // The body must be bare decimal text: "42" gives 42, but " 42",
                                // "42\n" or a null body throw NumberFormatException, delivered
                                // through onError.
                                subscriber.onNext(Integer.valueOf(result));
                                subscriber.onCompleted();
                            } catch (Exception e) {
                                subscriber.onError(e);
                            }
                        }
                    }
                });
            }
        }).onBackpressureBuffer().doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                getHttpClient().cancelRequest(uriTag);
            }
        });
    }

}
