package com.telrotro.wondering.server;

import com.google.gson.JsonObject;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.WordDefinition;

import java.util.List;

/**
 * Blocking calls that report failure as MEException, unlike the Observable-based ICourse2.
 */
public interface ICourse {
    int syncProgress(long courseId, long sectionId, final boolean succeed) throws MEException;

    int addFavCourse(int i) throws MEException;

    int removeFavCourse(int courseId) throws MEException;

    int addOvenWord(long courseId, long sectionId, long wordId) throws MEException;

    WordDefinition searchWord(String keyword) throws MEException;

    /**
     * Paged by page number and items per page.
     */
    List<WordDefinition> getOvenWords(int page, int itemPerPage) throws MEException;

    JsonObject createMidetiaShow(long courseId,String courseName,int type,long sectionId,long dialogId,String roundInfo)throws MEException;
}
