package com.telrotro.wondering.dto;

import java.io.Serializable;

/**
 * A role of a show's movie clip, filled by EntityParser's MfsDetailAdapter. thumbnail is the
 * raw JSON text of the role's thumbnail object.
 */
public class RoleInfo implements Serializable {
    private int id;
    private int gender;
    private String role_name;
    private String thumbnail;

    public void setId(int id) {
        this.id = id;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
