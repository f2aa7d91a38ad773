/*
 * Sends usage statistics to a collector endpoint and helps build them. makeData joins the fields
 * of one record with "&", and sendData joins a list of such records with "|" and broadcasts the
 * result within the app. sendCollectionList instead posts an already joined string over HTTP
 * itself. getTagMap builds a small map holding an id and a loop flag.
 */
package com.telrotro.wondering.server.api3;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.telrotro.api.Api;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class CollectorApi {
    /**
     * This is a full URL, not a relative path like the other APIs, made from the host when the
     * class loads. sendCollectionList makes it again from the host setting of the moment and
     * hands it straight to OkHttp's Request.Builder, which needs an absolute URL.
     */
    public static final String API_PATH_COLLECTOR = AppConfig.getApiHost() + "stat_collector.php";

    public static final String TARGET_SECTION = "section";

    public static final String TARGET_DUB = "dub";

    public static final String TARGET_EXPL = "expl";

    public static final String KEY_ID = "id";
    public static final String KEY_LOOP = "loop";

    public static final String ACTION_FROM_OUTSIDE = "from_outside";
    public static final String ACTION_FULL_SCREEN = "full_screen";
    public static final String ACTION_SINGLE_LOOP = "single_loop";
    public static final String ACTION_VIDEO_PROGRESS = "video_progress";
    public static final String ACTION_USER_CACHE = "user_cache";

    /**
     * Returns a cold Observable: nothing is sent until something subscribes, and each subscription
     * posts again. The blocking execute runs on a fresh io() worker, not on the subscribing
     * thread.
     */
    public static Observable<String> sendCollectionList(final String data) {
        final String url = AppConfig.getApiHost() + "stat_collector.php"; // the host setting as it is now
        // Adding the current milliseconds makes the tag differ between calls; this tag is what the
        // unsubscribe hook passes to cancelRequest.
        final String uriTag = url + System.currentTimeMillis();

        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                final Scheduler.Worker worker = Schedulers.io().createWorker();
                worker.schedule(new Action0() {
                    @Override
                    public void call() {
                        // If the subscriber is already gone, nothing is posted, but the worker is
                        // still released below.
                        if (!subscriber.isUnsubscribed()) {
                            try {
                                RequestBody formBody = new FormEncodingBuilder().add("p", data).build();
                                Request request = new Request.Builder().url(url).post(formBody).build();
                                Response res = Api.getHttpClient().getOkHttpClient().newCall(request).execute();
                                // The whole body is read as a string and emitted once, then the
                                // stream completes. A failure in building, sending or reading goes
                                // to onError instead.
                                subscriber.onNext(res.body().string());
                                subscriber.onCompleted();

                            } catch (Exception e) {
                                subscriber.onError(e);
                            }
                        }
                        // Each worker runs only this task, so it is released on every path: sent,
                        // failed or skipped.
                        worker.unsubscribe();
                    }
                });

            }
        }).onBackpressureBuffer().doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                Api.getHttpClient().cancelRequest(uriTag);
            }
        });
    }

    /*
     * Joins the fields with "&"; progress is appended only when present.
     */
    public static String makeData(@NonNull String action_type,
                                  @NonNull String user_id,
                                  @NonNull String time,
                                  @NonNull String target_type,
                                  @NonNull String target_id,
                                  String progress) {
        String data = action_type + "&" + user_id + "&" + time + "&" + target_type + "&" + target_id;
        // TextUtils.isEmpty is true for both null and "", so either one leaves progress off.
        // Fields are joined as given, without escaping. Example: "play", "12", "1500", "section",
        // "7", "30" gives "play&12&1500&section&7&30".
        if (!TextUtils.isEmpty(progress))
            data += "&" + progress;
        return data;
    }


    @android.support.annotation.NonNull
    public static HashMap<String, Object> getTagMap(@android.support.annotation.NonNull boolean isLoop, @android.support.annotation.NonNull String id) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(CollectorApi.KEY_ID, id);
        map.put(CollectorApi.KEY_LOOP, isLoop);
        return map;
    }

    public static void sendData(List<String> collectionDatas) {
        // An empty list sends nothing and is left untouched.
        if (collectionDatas.size() > 0) {
            // List.toString gives "[a, b]"; dropping the brackets, turning commas into | and
            // removing spaces yields "a|b". Commas and spaces inside a record are changed the same
            // way.
            String data = collectionDatas.toString().replace("[", "").replace("]", "").replace(",", "|").replace(" ", "");
            Log.i("send_data", data);
            // The text goes out as a broadcast with a fixed action and a data extra, not over HTTP
            // here.
            Intent intnet = new Intent("com.memory.me.COLLECTION_DATA_ACTION");
            intnet.putExtra("data", data);
            MEApplication.get().getBaseContext().sendBroadcast(intnet);
            if(collectionDatas!=null){
                // The caller's list is emptied after the broadcast, so the same records are not
                // sent twice.
                collectionDatas.clear();
            }
        }

    }
}
