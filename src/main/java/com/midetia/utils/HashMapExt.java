/*
 * A string-keyed map of loose values with an entry-by-entry equality check, a typed getter that
 * parses integers, and conversion to request parameters using each value's string form.
 */
package com.midetia.utils;

import com.telrotro.net.RequestParams;

import java.util.HashMap;
import java.util.Iterator;

public class HashMapExt extends HashMap<String,Object> {
    public boolean equalsExt(HashMapExt p){
        if(p==null) return false;
        // Two empty maps always compare unequal.
        boolean ret = size()>0 && size() == p.size();
        if(!ret) return false;
        Iterator<Entry<String,Object>> iterator = entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String,Object> entry = iterator.next();
            if(entry.getValue()!=null){
                ret = entry.getValue().equals(p.get(entry.getKey()));
            }
            else{
                ret = p.get(entry.getKey())==null;
            }
            if(!ret) return false;
        }
        return ret;
    }

    public <T> T getValue(String key, Class<T> classOfT){
        if(Integer.class == classOfT){
            try{
                return (T)Integer.valueOf(get(key).toString());
            }
            catch (Exception e){
                // A missing key (null has no toString) or non-numeric text such as "12a" yields
                // -1.
                return (T)new Integer(-1);
            }
        }
        else{
            return (T)get(key);
        }
    }

    public RequestParams toRequestParams(){
        RequestParams p = new RequestParams();
        Iterator<Entry<String,Object>> iterator = entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String,Object> entry = iterator.next();
            // Entries with null values are left out of the parameters.
            if(entry.getValue()!=null){
                p.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return p;
    }
}
