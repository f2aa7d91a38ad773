/*
 * Holds a count with a list of RecommendMsgInfoItem entries, and nothing more.
 */
package com.telrotro.wondering.dto.square;

import com.telrotro.wondering.dto.DTOBase;

import java.util.List;

public class SquareRecommendListInfo extends DTOBase {
    public int count;
    public List<RecommendMsgInfoItem> list;
}
