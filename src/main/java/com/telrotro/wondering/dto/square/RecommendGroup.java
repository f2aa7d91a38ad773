/*
 * Carries a count and a RecommendGroupInfoItem list; nothing here keeps count equal to the list's
 * size.
 */
package com.telrotro.wondering.dto.square;

import java.util.List;

public class RecommendGroup {

    public int count;

    public List<RecommendGroupInfoItem> list;
}
