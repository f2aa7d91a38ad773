/*
 * Pairs a count with a list of BlackUser entries, each holding ids, a target user's info and a
 * time string.
 */
package com.telrotro.wondering.dto;

import java.util.List;

public class BlackUserWrapper {
    public int count;

    public List<BlackUser> list;

    public class BlackUser {
        public int id;

        public int user_id;

        public UserInfo target_user_info;

        public int target_user_id;

        public String time;
    }
}
