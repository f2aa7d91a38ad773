/*
 * Base class for DTOs with helpers that parse JSON text held in a field into a String map, a
 * String list or an Integer list. Each helper treats null or empty input as no data, and catches
 * any parse or conversion error, printing it and reporting it through MobclickAgent.reportError
 * instead of throwing. Parsed maps are cached per field name in jsonFieldMap, while each list
 * helper builds a new list on every call.
 */
package com.telrotro.wondering.dto;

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

import se.emilsjolander.sprinkles.annotations.Ignore;

public class DTOBase {
    @Ignore
    Map<String, Map<String, String>> jsonFieldMap = new HashMap<>();

    /**
     * Returns the same map instance for a given name on every call, so caller edits persist. Keys
     * from earlier calls stay: each parse only adds or overwrites, and a failure midway keeps the
     * entries already put.
     */
    public Map<String, String> getMapFromJsonField(String filedName, String fieldValue) {
        if(jsonFieldMap.get(filedName) == null) {
            jsonFieldMap.put(filedName, new HashMap<String, String>());
        }


        if (fieldValue != null && fieldValue.length()>0) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(fieldValue).getAsJsonObject();

                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                    jsonFieldMap.get(filedName).put(entry.getKey(), entry.getValue().getAsString());
                }

            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(MEApplication.get(), e);
            }

        }
        return jsonFieldMap.get(filedName);
    }

    /**
     * Returns a new list per call; null, empty or unparsable input gives an empty list, and a
     * failure midway through the array keeps the elements added before it.
     */
    public List<String> getStrListFromJsonField(String filedName, String fieldValue) {
        List<String> strList = new ArrayList<>();
        if (fieldValue != null && fieldValue.length()>0) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonArray jsonArray = jsonParser.parse(fieldValue).getAsJsonArray();

                for (JsonElement entry : jsonArray) {
                    strList.add(entry.getAsString());
                }

            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(MEApplication.get(), e);
            }

        }
        return strList;
    }

    /**
     * Accepts numbers or numeric strings and truncates fractions: [1,"2",3.9] yields [1, 2, 3].
     * Failures behave as in getStrListFromJsonField.
     */
    public List<Integer> getIntListFromJsonField(String filedName, String fieldValue) {
        List<Integer> intList = new ArrayList<>();
        if (fieldValue != null && fieldValue.length()>0) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonArray jsonArray = jsonParser.parse(fieldValue).getAsJsonArray();

                for (JsonElement entry : jsonArray) {
                    intList.add(entry.getAsInt());
                }

            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(MEApplication.get(), e);
            }

        }
        return intList;
    }
}
