// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushMessage): a pushed message, handed to
// PushMessageReceiver.onReceiveMessage. Only the getters the app calls; PushServer, the push
// server's stand-in, makes them.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;
    private String topic;
    private String alias;
    private HashMap<String, String> extra = new HashMap<String, String>();
    private boolean isNotified;

    MiPushMessage(String content, String topic, String alias, boolean notifyForeground, boolean notified) {
        this.content = content;
        this.topic = topic;
        this.alias = alias;
        extra.put("notify_foreground", notifyForeground ? "1" : "0");
        isNotified = notified;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    /**
     * True when the SDK already showed the message as a notification and this delivery is the
     * user's tap on it.
     */
    public boolean isNotified() {
        return isNotified;
    }
}
