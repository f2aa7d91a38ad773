/*
 * Pairs a message list with a raw Gson JsonObject of users.
 */
package com.telrotro.wondering.dto.primsg;

import com.google.gson.JsonObject;

import java.util.List;

public class PrimsgDetailWrapper {
    public List<PrimsgDetail> primsg_list;
    public JsonObject user_list;
}
