/*
 * Keeps listeners through weak references keyed by their hashCode, in insertion order, and fans
 * each event out through the subclass's fireEventImpl. Two listeners with equal hashCode share one
 * slot, so adding the second replaces the first and removing either one clears it.
 */
package com.telrotro.wondering.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public abstract class WeakEventManager<TListener> {
    private LinkedHashMap<Integer, WeakReference<TListener>> events = new LinkedHashMap<>();

    public void addListener(TListener listener) {
        if (listener != null)
            events.put(listener.hashCode(), new WeakReference<>(listener));
    }

    public void removeListener(TListener listener) {
        if (listener != null)
            events.remove(listener.hashCode());
    }

    public void fireEvent(Object... params) {
        List<Integer> needRemoved = new ArrayList<>();
        for (Map.Entry<Integer, WeakReference<TListener>> evt : events.entrySet()) {
            if (evt.getValue().get() == null) {
                needRemoved.add(evt.getKey());
            } else {
                fireEventImpl(evt.getValue().get(), params);
            }
        }
        // Cleared references are removed after the loop because removing during entrySet iteration
        // would throw ConcurrentModificationException. The same exception follows if fireEventImpl
        // adds or removes listeners while an event is being fired.
        for (Integer key : needRemoved) {
            events.remove(key);
        }
    }

    public abstract void fireEventImpl(TListener listener, Object... params);
}
