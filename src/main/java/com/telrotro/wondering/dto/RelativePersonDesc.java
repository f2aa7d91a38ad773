/*
 * Plain holder for a related person's user id, name, gender and three photo strings, photo_s,
 * photo_m and photo_l, with only getters and setters.
 */
package com.telrotro.wondering.dto;

public class RelativePersonDesc {
    /**
     * user_id and gender default to 0 and the strings to null until set, so an unset object reads
     * as user 0.
     */
    private int user_id;
    private String name;
    private String photo_s;
    private String photo_m;
    private String photo_l;
    private int gender;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto_s() {
        return photo_s;
    }

    public void setPhoto_s(String photo_s) {
        this.photo_s = photo_s;
    }

    public String getPhoto_m() {
        return photo_m;
    }

    public void setPhoto_m(String photo_m) {
        this.photo_m = photo_m;
    }

    public String getPhoto_l() {
        return photo_l;
    }

    public void setPhoto_l(String photo_l) {
        this.photo_l = photo_l;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
