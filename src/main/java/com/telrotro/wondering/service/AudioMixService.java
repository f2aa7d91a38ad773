/*
 * Runs an audio mix in the background for a bound client and reports start, progress and result
 * back through a Binder listener. Binding stores the dialog JSON, video path, background audio
 * path and role id from the intent. The client then registers a listener and calls startMix, which
 * posts a message to a handler that parses the JSON into dialog items and runs a MixRecordsOfUser
 * task on AppConfig.FULL_TASK_EXECUTOR. The listener must be registered before the mix starts,
 * because the task's callbacks call it directly. cancelMix, stopService and onDestroy each cancel
 * the task if one was created.
 */
package com.telrotro.wondering.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.wondering.MixServiceChangeListener;
import com.telrotro.wondering.MixServiceInterface;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.dto.section.DialogItem;
import com.telrotro.wondering.media.MixRecordsOfUser;
import com.telrotro.wondering.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AudioMixService extends Service {

    public static final String TAG = "AudioMixService";

    public static final String ACTION = "com.telrotro.wondering.service.AudioMixService";

    /**
     * Intent extra keys read in onBind; the role id falls back to -1 when the extra is absent.
     */
    public static final String EXTRA_DIALOG_JSON = "dialogJson";
    public static final String EXTRA_MP4_FILE_PATH = "mp4FilePath";
    public static final String EXTRA_BG_MP3_FILE_PATH = "bgMp3FilePath";
    public static final String EXTRA_PLAYING_ROLE_ID = "mPlayingRoleId";

    String dialogJson;
    String mp4FilePath;
    String bgMp3FilePath;
    long mPlayingRoleId;
    MixRecordsOfUser mMixRecordsOfUser;

    /**
     * Set by registerListener over Binder, and receives onStart, onChange and onComplete from the
     * mix task.
     */
    MixServiceChangeListener mixServiceChangeListener = null;

    List<DialogItem> dialog_list = null;

    /**
     * Created with the thread that constructs the service, so start and cancel requests arriving
     * on Binder threads are all handled on that one thread.
     */
    private Handler handler = new MyHandler(this);

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Cancels a running mix when the service is destroyed.
        if (mMixRecordsOfUser != null) {
            mMixRecordsOfUser.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Values are captured only when binding, so a later startMix works with whatever the
        // binding intent carried.
        dialogJson = intent.getStringExtra(EXTRA_DIALOG_JSON);
        mp4FilePath = intent.getStringExtra(EXTRA_MP4_FILE_PATH);
        bgMp3FilePath = intent.getStringExtra(EXTRA_BG_MP3_FILE_PATH);
        mPlayingRoleId = intent.getLongExtra(EXTRA_PLAYING_ROLE_ID, -1);

        return new AudioMixServiceImpl();
    }

    @Override
    public boolean stopService(Intent name) {
        if (mMixRecordsOfUser != null) {
            mMixRecordsOfUser.cancel(true);
        }
        return super.stopService(name);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    void startServiceMix() {
        // If any of the three strings is missing, the call does nothing, and the listener never
        // hears from it.
        if (dialogJson != null && mp4FilePath != null && bgMp3FilePath != null) {
            // The TypeToken keeps the ArrayList<DialogItem> element type for Gson, which erasure
            // would otherwise drop.
            dialog_list = Api.apiGson().fromJson(dialogJson, new TypeToken<ArrayList<DialogItem>>() {
            }.getType());

            // Each callback forwards to the listener; a RemoteException, raised when the client's
            // side of the Binder is gone, is only printed.
            mMixRecordsOfUser = new MixRecordsOfUser(mp4FilePath, bgMp3FilePath, mPlayingRoleId, dialog_list) {
                @Override
                protected void onPreExecute() {
                    try {
                        mixServiceChangeListener.onStart();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    try {
                        // Only the first progress value is forwarded.
                        mixServiceChangeListener.onChange(values[0]);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onPostExecute(File file) {
                    // A null file means the mix failed: a long toast is shown and the listener
                    // gets null in place of a path.
                    if (file == null) {
                        ToastUtils.show(getString(R.string.composite_failed), Toast.LENGTH_LONG);

                        try {
                            mixServiceChangeListener.onComplete(null);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            mixServiceChangeListener.onComplete(file.getAbsolutePath());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            mMixRecordsOfUser.executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
        }
    }

    /**
     * Binder stub returned from onBind. registerListener stores the listener straight away, while
     * startMix and cancelMix only post messages to the handler.
     */
    public class AudioMixServiceImpl extends MixServiceInterface.Stub {

        @Override
        public void registerListener(MixServiceChangeListener changeListener) throws RemoteException {
            AudioMixService.this.mixServiceChangeListener = changeListener;
        }

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

        }

        @Override
        public void startMix() throws RemoteException {
            Message message = new Message();
            // what 1 makes MyHandler start the mix and what 2 makes it cancel it.
            message.what = 1;
            handler.sendMessage(message);
        }

        @Override
        public void cancelMix() throws RemoteException {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Holds the service through a weak reference so that queued messages do not keep a destroyed
     * service reachable.
     */
    static class MyHandler extends Handler {

        WeakReference<AudioMixService> mixServiceWeakReference;

        MyHandler(AudioMixService mixService) {
            mixServiceWeakReference = new WeakReference<>(mixService);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioMixService audioMixService = mixServiceWeakReference.get();

            // Code 1 starts the mix and 2 cancels it; any other code only reaches Handler's
            // default handling.
            switch (msg.what) {
                case 1:
                    audioMixService.startServiceMix();
                    break;
                case 2:
                    // nothing to cancel if the mix was never started
                    if (audioMixService.mMixRecordsOfUser != null) {
                        audioMixService.mMixRecordsOfUser.cancel(true);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
