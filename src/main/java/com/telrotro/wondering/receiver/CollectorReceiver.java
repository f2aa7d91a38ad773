/*
 * Collects strings delivered by broadcasts into one draft, joined with '|' and kept in private
 * SharedPreferences. When the draft grows past a byte threshold and the network is reachable, it
 * uploads the whole draft through CollectorApi. A successful upload trims only the uploaded
 * prefix, and a failure schedules one retry after 500 ms. Every helper reads mContext, so
 * onReceive must set it before calling any of them.
 */
package com.telrotro.wondering.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.telrotro.wondering.server.api3.CollectorApi;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.SubscriberBase;

public class CollectorReceiver extends BroadcastReceiver {
    private static final String TAG = "CollectorReceiver";
    private static String COLLECT_DRAFT = "collect_draft";
    private static String KEY = "data";
    /**
     * Threshold in bytes (2 * 1024 = 2048); the draft is uploaded only when it is strictly larger
     * than this.
     */
    private final double MAXSIZE = 2 * 1024;
    private Context mContext;
    /**
     * Created once for the class with the no-argument constructor, so it posts to the Looper of
     * the thread that initialises the class; it is used only to delay the retry.
     */
    private static Handler handler =  new Handler();
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        String data = intent.getStringExtra("data");
        putData(data);
        data = getData();
        if (getSize(data)>MAXSIZE){
            Log.i(TAG,"data:"+data);
            if (NetworkUtil.isNetConnecting()){
                // Captured so that completion trims exactly the text that was uploaded, even if
                // more entries arrive while the request runs.
                final String sent = data;
                CollectorApi.sendCollectionList(sent).subscribe(new SubscriberBase<String>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                        clearSent(sent);
                    }
                    @Override
                    public void doOnError(Throwable e) {
                        super.doOnError(e);
                        // Single retry 500 ms later, which resends whatever the draft holds at
                        // that moment, including entries added since this attempt.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendAgain();
                            }
                        },500);

                    }
                    @Override
                    public void doOnNext(String s) {
                        super.doOnNext(s);
                    }
                });
            }
        }
    }
    /**
     * Appends with a '|' separator: stored "a" plus incoming "b" becomes "a|b". An empty stored
     * value takes the incoming text alone, and an empty or null incoming value leaves the draft
     * unchanged.
     */
    private void putData(String data){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(COLLECT_DRAFT, Context.MODE_PRIVATE);
        String ori_data = sharedPreferences.getString(KEY,"");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (TextUtils.isEmpty(data)==false&&TextUtils.isEmpty(ori_data) == false){
            ori_data +="|"+data;
            editor.putString(KEY,ori_data);
        }else if (TextUtils.isEmpty(data) == false){
            editor.putString(KEY,data);
        }
        editor.commit();
    }

    private String getData(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(COLLECT_DRAFT, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY,"");
    }
    private void clear(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(COLLECT_DRAFT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY,"");
        editor.commit();
    }
    /**
     * Removes only the sent prefix, keeping entries stored after the upload began.
     */
    private void clearSent(String sent){
        String current = getData();
        // If the draft no longer begins with the uploaded text, nothing is removed, so no stored
        // entry is dropped.
        if (!current.startsWith(sent)){
            return;
        }
        String rest = current.substring(sent.length());
        // Drops the separator left after the prefix: draft "a|b|c" minus sent "a|b" leaves "|c",
        // which is stored as "c".
        if (rest.startsWith("|")){
            rest = rest.substring(1);
        }
        SharedPreferences.Editor editor = mContext.getSharedPreferences(COLLECT_DRAFT, Context.MODE_PRIVATE).edit();
        editor.putString(KEY,rest);
        editor.commit();
    }
    private double getSize(String data){
        // Counts bytes in the platform default charset, so a non-ASCII character can count as more
        // than one.
        return data.getBytes().length;
    }

    private void sendAgain(){
        final String sent = getData();
        CollectorApi.sendCollectionList(sent).subscribe(new SubscriberBase<String>() {
            @Override
            public void doOnCompleted() {
                super.doOnCompleted();
                clearSent(sent);
            }
            @Override
            public void doOnError(Throwable e) {
                // No further retry is scheduled here; the draft stays stored and goes out with a
                // later broadcast that pushes it over the threshold.
                super.doOnError(e);
            }
            @Override
            public void doOnNext(String s) {
                super.doOnNext(s);
            }
        });
    }
}
