/*
 * Blocking course operations: each method runs synchronously, returns its result directly and
 * reports failure by throwing MEException. Most return a bare int, getOvenWords pages by page
 * number and size, and createMidetiaShow returns the raw JsonObject unparsed.
 */
package com.telrotro.wondering.server;

import com.google.gson.JsonObject;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.WordDefinition;

import java.util.List;

public interface ICourse {
    int syncProgress(long course_id, long section_id, final boolean section_finished) throws MEException;

    int addFavCourse(int courseId) throws MEException;

    int removeFavCourse(int courseId) throws MEException;

    int addOvenWord(long wordId, long courseId, long sectionId) throws MEException;

    WordDefinition searchWord(String keyword) throws MEException;

    List<WordDefinition> getOvenWords(int page, int itemPerPage) throws MEException;

    JsonObject createMidetiaShow(long section_id,String msg_content,int allow_dubbing,long role_id,long partner_mofunshow_id,String whole_audio)throws MEException;
}
