/*
 * Course count plus a Catalog list that starts empty rather than null.
 */
package com.telrotro.wondering.dto;

import java.util.ArrayList;
import java.util.List;

public class CatalogsDTO {
    public int course_count;

    public List<Catalog> list = new ArrayList<>();
}
