/*
 * Base for push-message dispatchers: holds the context and parsed message, while subclasses build
 * the bundle for the target screen and post the notification.
 */
package com.telrotro.wondering.ui.dispatcher;

import android.content.Context;
import android.os.Bundle;

import com.telrotro.wondering.dto.PushMsg;

import de.greenrobot.event.EventBus;

/*
* 分发base
* */
public abstract class BaseDispatcher {
    public Context context;
    public PushMsg pushMsg;
    /**
     * Screen class name, assigned by DispatcherAnalysis.getDispatcher after construction.
     */
    public String toActivity;

    public BaseDispatcher(Context context, PushMsg pushMsg) {
       this.context = context;
        this.pushMsg = pushMsg;
    }

    /*
    *用于构造传给需要跳转的activity的数据
    * */
    protected abstract Bundle getMsgDataForActivity();

    /*
    * 发送通知
    * */
    protected abstract void sendNotification(int notifyForeground, EventBus eventBus);
}
