/*
 * A single Observable call that submits one video-play record and reports success as a Boolean.
 */
package com.telrotro.wondering.server;

import com.telrotro.wondering.dto.statistics.StatVideo;

import rx.Observable;

public interface IStatistics {
    Observable<Boolean> sendVideoPlayRecord(StatVideo statVideo);

}
