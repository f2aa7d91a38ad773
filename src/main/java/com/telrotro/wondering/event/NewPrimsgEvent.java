package com.telrotro.wondering.event;

/**
 * Posted on PushMsgReceiver's private-message bus when a private message arrives by push.
 * content is the sender's user id as text.
 */
public class NewPrimsgEvent {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
