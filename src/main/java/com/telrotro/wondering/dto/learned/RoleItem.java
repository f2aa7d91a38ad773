/*
 * Public-field role record; thumbnail maps string keys to string values.
 */
package com.telrotro.wondering.dto.learned;

import java.util.HashMap;

public class RoleItem {
    public int gender;
    public long role_id;
    public String role_name;
    public HashMap<String, String> thumbnail;
}
