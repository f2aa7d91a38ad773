/*
 * Keeps unread message counts per message type together with a dedicated EventBus that announces
 * when they change. Binding returns a local binder whose getService hands back the service
 * instance, and creating the service initialises ServerConfig. The counters and the bus are
 * static, so callers share them whether or not the service is running.
 */
package com.telrotro.wondering.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.JsonArray;
import com.telrotro.wondering.core.EventBase;
import com.telrotro.wondering.server.IUser;
import com.telrotro.wondering.server.ServerConfig;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;

public class MessageService extends Service {
    private final IBinder mBinder = new LocalBinder();

    /**
     * A separate bus instance, so only subscribers registered on it receive MessageReceivedEvent.
     */
    static EventBus eventBus = new EventBus();
    public static EventBus getEventBus() {
        return eventBus;
    }
    /**
     * Hashtable synchronizes each call, and a type with no entry reads as 0 through
     * getUnreadCount.
     */
    static Hashtable<IUser.MsgType, Integer> unreadCounter = new Hashtable<IUser.MsgType, Integer>();
    public static int getUnreadCount(){
        // The no-argument form counts only MidetiaShowCmt messages.
        return getUnreadCount(IUser.MsgType.MidetiaShowCmt);
    }
    public static void clearUnreadCount() {
        unreadCounter.clear();
        // Posts the event after clearing so that subscribers read the counts that are now zero.
        MessageService.getEventBus().post(new MessageReceivedEvent());
    }
    public static int getUnreadCount(IUser.MsgType msgType) {
        return (unreadCounter.get(msgType) != null)?unreadCounter.get(msgType) : 0;
    }
    public static class MessageReceivedEvent
            extends EventBase<Object, JsonArray> {}

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServerConfig.init();
    }

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        public MessageService getService() {
            return MessageService.this;
        }
    }
}
