/*
 * Holds a count plus a list of MicroBlogDetail items; count is a separate field, not derived from
 * the list.
 */
package com.telrotro.wondering.dto.square;

import com.telrotro.wondering.dto.DTOBase;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;

import java.util.List;

public class RecommendListInfo extends DTOBase {

    public int count;

    public List<MicroBlogDetail> list;
}
