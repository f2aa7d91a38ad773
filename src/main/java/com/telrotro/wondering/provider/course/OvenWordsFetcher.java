/*
 * Loads the whole oven word list from the server in pages of 200, sleeping 100 ms between
 * requests, and returns the collected list. On an MEException it stores the exception in
 * exceptionInDoBackground and returns null.
 */
package com.telrotro.wondering.provider.course;

import android.os.SystemClock;
import android.util.Log;

import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.WordDefinition;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.server.Api;

import java.util.List;

public class OvenWordsFetcher extends DataFetcher<List<WordDefinition>> {


    private final static String TAG = "OvenWordsFetcher";

    public void fetch() {
        execute();
    }

    @Override
    protected List<WordDefinition> doInBackground(Integer... integers) {
        List<WordDefinition> words;
        try {
            words = Api.Course().getOvenWords(200, 0);
            List<WordDefinition> r;
            // keep fetching pages of 200 while the last page was full
            do {
                // Stop when the running count is zero or not a multiple of 200, which means a page
                // came back short: a first page of 137 returns at once, while 200 asks for offset
                // 200.
                if (words.size() % 200 != 0 || words.size() <= 0) {
                    return words;
                }
                Log.d(TAG, "getOvenWords");
                SystemClock.sleep(100);
                r = Api.Course().getOvenWords(200, words.size());
                words.addAll(r);
            } while (r.size() >= 200);
        } catch (MEException e) {
            exceptionInDoBackground = e;
            words = null;
        }
        return words;
    }
}
