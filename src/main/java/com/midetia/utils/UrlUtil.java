package com.midetia.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtil {
    /**
     * The query parameters of a url, URL-decoded. For example "http://h/p?a=1&b=x%20y" gives
     * {a=1, b=x y}. A url without '?' gives an empty map; a parameter without '=' maps to "".
     */
    public static HashMapExt decodeUrlParams(String url) {
        HashMapExt params = new HashMapExt();
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (IllegalArgumentException e) {
            // A stray '%' that is not an escape keeps the raw text.
            return s;
        }
    }
}
