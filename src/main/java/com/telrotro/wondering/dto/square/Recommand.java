/*
 * Pairs one Activity with a list of RecommendGroupInfoItem entries, held as public fields with no
 * logic.
 */
package com.telrotro.wondering.dto.square;

import com.telrotro.wondering.dto.DTOBase;
import com.telrotro.wondering.dto.activity.Activity;

import java.util.List;

public class Recommand extends DTOBase {

    public Activity activity;

    public List<RecommendGroupInfoItem> recommend_group_list;


}
