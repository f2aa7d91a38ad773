/*
 * Sends words to the server's oven word list in the background, either one word through add() or a
 * list through batchAdd(). Each entry point stores its input in a field and then calls execute().
 * doInBackground prefers the list over the single word and returns the server result, -2 after a
 * batch, or -1 with the MEException kept in exceptionInDoBackground.
 */
package com.telrotro.wondering.provider.course;

import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.WordDefinition;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.server.Api;

import java.util.List;

public class OvenWordSync extends DataFetcher<Integer> {
    WordDefinition word;
    List<WordDefinition> wordsNeedToAdd;

    public void add(WordDefinition wordDefinition) {
        word = wordDefinition;
        execute();
    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        Integer result;
        try {
            if (wordsNeedToAdd != null) {
                // An exception on any word leaves the loop, so the words after it are not sent and
                // the result is -1.
                for (WordDefinition wordDefinition : wordsNeedToAdd) {
                    Api.Course().addOvenWord(wordDefinition.id, wordDefinition.from_course_id, wordDefinition.from_section_id);
                }
                result = -2;
            } else {
                result = Api.Course().addOvenWord(word.id, word.from_course_id, word.from_section_id);
            }
        } catch (MEException e) {
            result = -1;
            exceptionInDoBackground = e;
        }
        return result;
    }

    public void batchAdd(List<WordDefinition> addWords) {
        this.wordsNeedToAdd = addWords;
        execute();
    }
}
