/*
 * Base model that adds helpers for turning JSON kept in string fields into maps and lists. A parse
 * or conversion failure is printed and reported to analytics instead of being thrown. The helper
 * then returns whatever it had gathered before the failure. Map results are cached per field name
 * in jsonFieldMap, which @Ignore keeps out of persistence.
 */
package com.telrotro.wondering.dao;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrotro.wondering.core.MEApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.Ignore;

public class EntityBase extends Model {
    @Ignore
    Map<String,Map<String,String>> jsonFieldMap=new HashMap<>();
    /**
     * Adds entries into the cached map for filedName, and entries are never removed. So a call
     * with {"a":"1"} followed by one with {"b":"2"} returns {a=1, b=2}. A null or empty value
     * returns the cached map as it is, empty on the first call. A nested object or array value
     * stops the loop at that entry.
     */
    public Map<String, String> getMapFromJsonField(String filedName,String fieldValue){
        if (jsonFieldMap.get(filedName)==null){
            jsonFieldMap.put(filedName, new HashMap<String, String>());
        }
        if (fieldValue!=null && fieldValue.length()>0){
            try {
                final JsonParser jsonParser = new JsonParser();
                final JsonObject jsonObject = jsonParser.parse(fieldValue).getAsJsonObject();
                for (Map.Entry<String,JsonElement> entry:jsonObject.entrySet()){
                    jsonFieldMap.get(filedName).put(entry.getKey(), entry.getValue().getAsString());
                }
            } catch (Exception e){
                e.printStackTrace();
                MobclickAgent.reportError(MEApplication.get(), e);
            }
        }


        return jsonFieldMap.get(filedName);
    }
    /**
     * Builds a new list on each call; ["x","y"] gives [x, y], while null, empty or non-array input
     * gives an empty list.
     */
    public List<String> getStrListFromJsonField(String filedName,String fieldValue){
        List<String> strList=new ArrayList<>();
        if (fieldValue!=null && fieldValue.length()>0){
            try {
                final JsonParser jsonParser = new JsonParser();
                final JsonArray jsonArray = jsonParser.parse(fieldValue).getAsJsonArray();
                for (JsonElement entry:jsonArray){
                    strList.add(entry.getAsString());
                }
            } catch (Exception e){
                e.printStackTrace();
                MobclickAgent.reportError(MEApplication.get(), e);
            }
        }


        return strList;
    }
    /**
     * Works like the string version but converts each element with getAsInt, so ["3",4] gives [3,
     * 4]. The first element that fails to convert ends the loop, and the elements read before it
     * are kept.
     */
    public List<Integer> getIntListFromJsonField(String filedName,String fieldValue){
        List<Integer> intList=new ArrayList<>();
        if (fieldValue!=null && fieldValue.length()>0){
            try {
                final JsonParser jsonParser = new JsonParser();
                final JsonArray jsonArray = jsonParser.parse(fieldValue).getAsJsonArray();
                for (JsonElement entry:jsonArray){
                    intList.add(entry.getAsInt());
                }
            } catch (Exception e){
                e.printStackTrace();
                MobclickAgent.reportError(MEApplication.get(), e);
            }
        }


        return intList;
    }
}
