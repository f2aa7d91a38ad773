/*
 * Holds one entry keyed by recommend_group_id, with title, description and content text and a
 * thumbnail left as an untyped Gson JsonObject.
 */
package com.telrotro.wondering.dto.square;

import com.google.gson.JsonObject;
import com.telrotro.wondering.dto.DTOBase;

public class RecommendGroupInfoItem extends DTOBase {
    public int recommend_group_id;

    public String content;

    public JsonObject thumbnail;

    public String title;

    public String description;
}
