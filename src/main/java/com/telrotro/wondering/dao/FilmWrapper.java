/*
 * Plain holder pairing a count with a list of Film entries.
 */
package com.telrotro.wondering.dao;

import com.telrotro.wondering.dto.commom.Film;

import java.util.List;

public class FilmWrapper {
    public int count;
    public List<Film> list;
}
