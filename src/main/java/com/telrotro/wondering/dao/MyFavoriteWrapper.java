/*
 * Plain holder pairing a count with a list of MyFavorite records.
 */
package com.telrotro.wondering.dao;

import java.util.List;

public class MyFavoriteWrapper {
    public int count;
    public List<MyFavorite> list;
}
