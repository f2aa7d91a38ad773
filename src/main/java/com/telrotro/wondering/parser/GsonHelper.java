/*
 * Null-tolerant readers for JsonObject members. They return a default ("", -1 or an empty
 * JsonObject) instead of throwing when the object or the member is absent or JSON null.
 */
package com.telrotro.wondering.parser;

import com.google.gson.JsonObject;

public class GsonHelper {
    public static String getAsString(JsonObject element, String mem) {
        return element != null && element.get(mem)!=null && !element.get(mem).isJsonNull()
                ? element.get(mem).getAsString()
                : "";
    }
    /**
     * -1 doubles as the missing marker, so a stored -1 cannot be told apart from absence.
     */
    public static int getAsInt(JsonObject element, String mem) {
        return element != null && element.get(mem)!=null && !element.get(mem).isJsonNull()
                ? element.get(mem).getAsInt()
                : -1;
    }
    public static JsonObject getAsJsonObject(JsonObject element, String mem) {
        return element!=null && element.get(mem)!=null && element.get(mem).isJsonObject() && !element.get(mem).isJsonNull() ? element.get(mem).getAsJsonObject() : new JsonObject();
    }

    /**
     * The literal "false" counts as invalid, as do null and empty strings.
     */
    public static boolean isValidString(String s) {
        return s != null && s.length() > 0 && !s.equals("false");
    }
}
