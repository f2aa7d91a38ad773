package com.midetia.collections;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps each key to a list of values, in key insertion order, where every value sits under at
 * most one key. Two values count as the same item when the IDMapper gives them equal ids, or,
 * without a mapper, when they are equal.
 */
public class DistinctMultiHashMap<K, V> extends LinkedHashMap<K, List<V>> {
    IDMapper<K, V> mIDMapper;

    public DistinctMultiHashMap() {
    }

    public DistinctMultiHashMap(IDMapper<K, V> idMapper) {
        mIDMapper = idMapper;
    }

    /**
     * Appends value to the list of key. A value already held (under any key) is removed first, so
     * adding it again moves it.
     */
    public void add(K key, V value) {
        removeValue(value);
        List<V> values = get(key);
        if (values == null) {
            values = new ArrayList<V>();
            put(key, values);
        }
        values.add(value);
    }

    public void removeValue(V value) {
        for (List<V> values : values()) {
            for (int i = 0; i < values.size(); i++) {
                if (isSameItem(values.get(i), value)) {
                    values.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * The key holding value, or null.
     */
    public K getKey(V value) {
        for (Map.Entry<K, List<V>> entry : entrySet()) {
            for (V v : entry.getValue()) {
                if (isSameItem(v, value)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Number of values under all keys.
     */
    public int valuesSize() {
        int size = 0;
        for (List<V> values : values()) {
            size += values.size();
        }
        return size;
    }

    private boolean isSameItem(V a, V b) {
        Object idA = mIDMapper != null ? mIDMapper.getID(a) : a;
        Object idB = mIDMapper != null ? mIDMapper.getID(b) : b;
        return idA == null ? idB == null : idA.equals(idB);
    }

    /**
     * Gives the id that identifies a value.
     */
    public interface IDMapper<K, V> {
        Object getID(V value);
    }
}
