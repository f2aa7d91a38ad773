/*
 * Table entity holding a user's sign-in record keyed by id: credentials, tokens, display name,
 * three photo strings, a guest flag and an approve value. Every field has a plain getter and
 * setter with no checks.
 */
package com.telrotro.wondering.dto;

import se.emilsjolander.sprinkles.annotations.AutoGen;
import se.emilsjolander.sprinkles.annotations.Ignore;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;

@AutoGen
@Table
public class UserAuthInfo {
    @Ignore
    private static final long serialVersionUID = 9L;

    /**
     * Key column; no auto-increment annotation is present, and setId is the only shown way to
     * assign it, so it stays 0 until set.
     */
    @Key
    private int id;
    /**
     * The string fields from here to indent start as empty strings, so their getters return ""
     * rather than null until a setter replaces them; the setters accept null too.
     */
    private String email = "";
    private String password = "";
    private String name = "";
    private String token = "";
    private String remote_token = "";
    private String type = "";
    private String indent = "";
    /**
     * The three photo fields have no initializer and stay null until set.
     */
    private String photo_s;
    private String photo_m;
    private String photo_l;
    private boolean isGuest = false;
    private int approve = 0;

    public int getApprove() {
        return approve;
    }

    public void setApprove(int approve) {
        this.approve = approve;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemote_token() {
        return remote_token;
    }

    public void setRemote_token(String remote_token) {
        this.remote_token = remote_token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIndent() {
        return indent;
    }

    public void setIndent(String indent) {
        this.indent = indent;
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

    /**
     * Returns false for a new instance until setGuest(true) is called.
     */
    public boolean isGuest() {
        return isGuest;
    }

    public void setGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }
}
