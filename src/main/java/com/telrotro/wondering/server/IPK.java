package com.telrotro.wondering.server;

import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.MidetiaShowDataItem;
import com.telrotro.wondering.dto.MidetiaShowListItem;

import java.util.List;

import rx.Observable;

/**
 * Mixes Observable queries with blocking calls that throw MEException.
 */
public interface IPK {
    Observable<MidetiaShowDataItem> getLatestMidetiaShow();
    /**
     * Paged by a before value and a limit rather than by page number.
     */
    Observable<List<MidetiaShowListItem>> getMidetiaShowList(int before, int limit, int courseId);
    boolean submitMidetiaShow(int courseId, int fromUserId, String title, String cover, long sectionId) throws MEException;
    boolean vote(int userId, int midetiaShowId) throws MEException;
}
