/*
 * Mixes two styles: the two reads return Observables, while submitMidetiaShow and vote block,
 * return a boolean and throw MEException on failure. getMidetiaShowList pages with a before marker
 * and a limit.
 */
package com.telrotro.wondering.server;

import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.MidetiaShowDataItem;
import com.telrotro.wondering.dto.MidetiaShowListItem;

import java.util.List;

import rx.Observable;

public interface IPK {
    Observable<MidetiaShowDataItem> getLatestMidetiaShow();
    Observable<List<MidetiaShowListItem>> getMidetiaShowList(int before, int limit, int courseId);
    boolean submitMidetiaShow(int section_id, int movie_clip_id, String audio_url, String msg_content, long time_length) throws MEException;
    boolean vote(int pk_id, int voted) throws MEException;
}
