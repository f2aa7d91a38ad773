/*
 * Four lists of key and value string pairs, one per filter group: order, type, theme and lang.
 */
package com.telrotro.wondering.dto.commom;

import java.util.List;

public class FilmCategory {
    public List<Category> order;
    public List<Category> type;
    public List<Category> theme;
    public List<Category> lang;


    public class Category {
        public String key;
        public String value;
    }
}
