/*
 * Builds a string map of paging and filter values, using defaults when the count or cursor is out
 * of range.
 */
package com.telrotro.wondering.dto.section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SectionParam {

    private HashMap<String, String> params = new HashMap<>();

    /**
     * A count of 0 or less becomes "20" and a negative cursor becomes "0"; for example (0, 5, -1,
     * -3) gives course_id 5, count 20, cursor 0 and no user_id.
     */
    public SectionParam(long user_id, long course_id, int count, int cursor) {
        params.put("count", (count>0?"" + count:"20"));
        params.put("cursor", (cursor>=0?"" + cursor:"0"));

        if(user_id>0)
            params.put("user_id", ""+user_id);

        if(course_id>0)
            params.put("course_id", ""+course_id);

    }

    public String getParamByKey(String key) {
        if(params.containsKey(key)) {
            return params.get(key);
        }
        return null;
    }

    /**
     * Lists all four key names every time, so getParamByKey returns null for user_id or course_id
     * when that id was 0 or less.
     */
    public List<String> getKeys() {
        List<String> list = new ArrayList<>();
        list.add("user_id");
        list.add("course_id");
        list.add("count");
        list.add("cursor");
        return list;
    }
}
