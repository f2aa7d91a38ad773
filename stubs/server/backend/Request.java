/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * One API call: its path, its parameters (query first, then body; the last occurrence of a name
 * wins), its file parts, and the caller known by its token.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
    public final String method;
    public final String path;
    public final Store store;
    final Map<String, String> params;
    final Map<String, Part> files;
    /** The signed-in caller, or null. */
    User caller;
    /** The token the caller was known by, or null. */
    String token;

    Request(String method, String path, Store store, Map<String, String> params, Map<String, Part> files) {
        this.method = method;
        this.path = path;
        this.store = store;
        this.params = params;
        this.files = files;
    }

    public User caller() {
        return caller;
    }

    public String token() {
        return token;
    }

    public boolean has(String key) {
        return params.containsKey(key);
    }

    /** The value, or null when absent. */
    public String param(String key) {
        return params.get(key);
    }

    public String param(String key, String fallback) {
        String value = params.get(key);
        return value == null ? fallback : value;
    }

    /** The trimmed value; absent or blank is refused with 40001. */
    public String required(String key) throws ApiError {
        String value = params.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAMETER, "missing parameter: " + key);
        }
        return value.trim();
    }

    /** The number, or fallback when absent or empty; anything else is refused with 40001. */
    public int intParam(String key, int fallback) throws ApiError {
        String value = params.get(key);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAMETER, "not a number: " + key);
        }
    }

    public Part file(String key) {
        return files.get(key);
    }

    /**
     * One page of the rows as the app's list wrappers read it: {count: all rows, list: from offset
     * "cursor" (0) at most "count" rows (20 when absent or 0)}.
     */
    public Map<String, Object> page(List<JsonObject> rows) throws ApiError {
        int cursor = Math.max(0, intParam("cursor", 0));
        int count = intParam("count", 0);
        if (count <= 0) {
            count = 20;
        }
        JsonArray list = new JsonArray();
        for (int i = cursor; i < rows.size() && i < cursor + count; i++) {
            list.add(rows.get(i));
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("count", rows.size());
        page.put("list", list);
        return page;
    }
}
