/*
 * Feedback is sent asynchronously and answered with an untyped HashMap, while getRule blocks and
 * throws MEException on failure.
 */
package com.telrotro.wondering.server;

import com.google.gson.JsonObject;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.FeedBack;

import java.util.HashMap;

import rx.Observable;

public interface ISys {
    Observable<HashMap> sendFeedBack(FeedBack feedBack);
    JsonObject getRule() throws MEException;
}
