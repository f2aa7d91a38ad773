/*
 * Holds three int status fields rather than booleans.
 */
package com.telrotro.wondering.dto.microblog;

public class RelationshipStatus {
    public int is_praised;
    public int is_belittled;
    public int is_fav;
}
