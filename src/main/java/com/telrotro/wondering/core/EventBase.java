package com.telrotro.wondering.core;

/**
 * Base of the events posted on EventBus: who posted it and what it carries. Subclasses only name
 * the event; the poster fills both fields (directly or through the chained setters) before posting.
 *
 * @param <TSender> type of the posting object
 * @param <TArg>    type of the payload
 */
public class EventBase<TSender, TArg> {
    public TSender sender;
    public TArg arg;

    public EventBase<TSender, TArg> setSender(TSender sender) {
        this.sender = sender;
        return this;
    }

    public EventBase<TSender, TArg> setArg(TArg arg) {
        this.arg = arg;
        return this;
    }
}
