package com.midetia.collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class OrderedHashMap<TKey, TValue> extends HashMap<TKey,TValue> {
    LinkedList<TKey> mKeyIndexList = new LinkedList<>();
    @Override
    public TValue put(TKey key, TValue value) {
        // A new key is appended; an existing key keeps its place.
        if (!containsKey(key)) mKeyIndexList.add(key);
        return super.put(key, value);
    }

    @Override
    public TValue remove(Object key) {
        // LinkedList.remove(Object) drops only the first occurrence of the key.
        mKeyIndexList.remove(key);
        return super.remove(key);
    }

    @Override
    public void clear() {
        mKeyIndexList.clear();
        super.clear();
    }

    /**
     * Position must lie within 0 to the order size. An existing key keeps its place.
     */
    public TValue put(int position, TKey key, TValue value){
        if (!containsKey(key)) mKeyIndexList.add(position, key);
        return super.put(key, value);
    }

    public List<TKey> getOrderedKeys(){
        List<TKey> keys = new ArrayList<>();
        for(TKey k : mKeyIndexList){
            keys.add(k);
        }
        return keys;
    }

    public List<TValue> getOrderedValues(){
        List<TValue> vs = new ArrayList<>();
        for(TKey k : mKeyIndexList){
            vs.add(get(k));
        }
        return vs;
    }
}
