/*
 * Pairs a count with a MicroBlogDetail list, the same shape as RecommendListInfo, with no logic.
 */
package com.telrotro.wondering.dto.square;

import com.telrotro.wondering.dto.DTOBase;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;

import java.util.List;

public class SquareDetailInfo extends DTOBase {
    public int count;
    public List<MicroBlogDetail> list;
}
