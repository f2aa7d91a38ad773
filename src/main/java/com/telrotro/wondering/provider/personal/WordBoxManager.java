/*
 * Maintains the user's word box as local WordDefinition rows kept in step with the server through
 * OvenWordSync. add sends the word to the server through an OvenWordSync. When the sync completes
 * it marks the word Normal, saves it, and notifies listeners from the WeakEventManager registries
 * before calling the caller's callback. The completion handler registered in delete removes the
 * row and notifies delete listeners the same way. WordState maps the int stored in localState.
 * isWordInBox answers from the local table alone.
 */
package com.telrotro.wondering.provider.personal;

import com.telrotro.wondering.dto.WordDefinition;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.provider.FetcherEventToCallback;
import com.telrotro.wondering.provider.course.OvenWordSync;
import com.telrotro.wondering.util.WeakEventManager;

import java.util.List;

import se.emilsjolander.sprinkles.QueryEx;

public class WordBoxManager {

    private static final String TAG = "WordBoxManager";

    public interface OnAddListener {
        void onAdd(WordDefinition word);
    }

    public interface OnDeleteListener {
        void onDelete(WordDefinition word);
    }

    public interface OnSyncListener {
        void onSync(WordDefinition word);
    }

    public void addOnAddListener(WordBoxManager.OnAddListener listener) {
        onAddEvent.addListener(listener);
    }
    public void addOnDeleteListener(WordBoxManager.OnDeleteListener listener) {
        onDelEvent.addListener(listener);
    }
    public void addOnSyncListener(WordBoxManager.OnSyncListener listener) {
        onSyncEvent.addListener(listener);
    }
    public void removeOnAddListener(WordBoxManager.OnAddListener listener) {
        onAddEvent.removeListener(listener);
    }
    public void removeOnDeleteListener(WordBoxManager.OnDeleteListener listener) {
        onDelEvent.removeListener(listener);
    }
    public void removeOnSyncListener(WordBoxManager.OnSyncListener listener) {
        onSyncEvent.removeListener(listener);
    }

    /**
     * The numbers are what localState stores. fromInt turns any unmapped value into None, for
     * example 0 or 7.
     */
    public static enum WordState {
        None(0),
        AddWaitToSync(1),
        Normal(2),
        DelWaitToSync(3);

        int num;

        WordState(int i){
            num = i;
        }

        public int toInt(){
            return num;
        }

        public static WordState fromInt(int i){
            WordState state;
            switch (i){
                case 1:state = AddWaitToSync;
                    break;
                case 2:state = Normal;
                    break;
                case 3:state = DelWaitToSync;
                    break;
                default:state = None;
                    break;

            }
            return state;
        }
    }

    /**
     * Each registry's fireEventImpl casts params[0] to WordDefinition, so fireEvent must be passed
     * the word first.
     */
    WeakEventManager<OnAddListener> onAddEvent = new WeakEventManager<WordBoxManager.OnAddListener>() {
        @Override
        public void fireEventImpl(
                WordBoxManager.OnAddListener onWordAddListener, Object... params) {
            onWordAddListener.onAdd((WordDefinition) params[0]);

        }
    };
    WeakEventManager<OnDeleteListener> onDelEvent = new WeakEventManager<OnDeleteListener>() {
        @Override
        public void fireEventImpl(OnDeleteListener onWordDeleteListener,
                                     Object... params) {
            onWordDeleteListener.onDelete((WordDefinition) params[0]);

        }
    };
    WeakEventManager<OnSyncListener> onSyncEvent = new WeakEventManager<OnSyncListener>() {
        @Override
        public void fireEventImpl(OnSyncListener onWordSyncListener,
                                     Object... params) {
            onWordSyncListener.onSync((WordDefinition) params[0]);

        }
    };


    /**
     * The callback adapter is attached to the fetcher before add runs, so the completion event is
     * not missed. On error the word is not saved and no add listener fires.
     */
    public void add(final WordDefinition word, final FetcherEventToCallback.FetcherCallback callback){

        final OvenWordSync ovenWordSync = new OvenWordSync();
        new FetcherEventToCallback(ovenWordSync, new FetcherEventToCallback.FetcherCallback() {
            @Override
            public void onComplete(DataFetcher.ExecuteCompletedEvent event) {
                // The state is set before save, so the stored row is already marked as synced.
                word.localState = WordState.Normal.toInt();
                word.save();
                onAddEvent.fireEvent(word);
                callback.onComplete(event);
            }

            @Override
            public void onError(DataFetcher.ErrorEvent event) {
                callback.onError(event);
            }
        });

        ovenWordSync.add(word);

    }

    public void delete(final WordDefinition word, final FetcherEventToCallback.FetcherCallback callback){
        final OvenWordSync ovenWordSync = new OvenWordSync();
        new FetcherEventToCallback(ovenWordSync, new FetcherEventToCallback.FetcherCallback() {
            @Override
            public void onComplete(DataFetcher.ExecuteCompletedEvent event) {
                // Completion deletes the local row, then informs the delete listeners, then the
                // caller.
                word.localState = WordState.Normal.toInt();
                word.delete();
                onDelEvent.fireEvent(word);
                callback.onComplete(event);
            }

            @Override
            public void onError(DataFetcher.ErrorEvent event) {
                callback.onError(event);
            }
        });

    }

    public boolean isWordInBox(String wordStr){
        // escape quotes so the word stays a single SQL string literal
        String escapedWord = wordStr == null ? null : wordStr.replace("'", "''");
        // Doubling each quote keeps the word a single literal: don't becomes word='don''t'. Any
        // match at all counts as being in the box.
        List<WordDefinition> list = QueryEx.find(WordDefinition.class, "word='" + escapedWord + "'");
        if(list.size()> 0){
            return true;
        }

        return false;
    }

}
