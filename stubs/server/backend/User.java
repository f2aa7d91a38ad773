/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * One account: by e-mail and password, a guest known by its device id, or a platform identity
 * (type 3 Weibo, 7 QQ, 12 WeChat). Field names are those of content.json.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class User {
    public int id;
    public String email = "";
    public String password = "";
    public String name = "";
    /** 0 unknown, 1 male, 2 female. */
    public int gender;
    public String intro = "";
    /** A file name on this server or an absolute URL; "" means the default avatar. */
    public String photo = "";
    public String bg_pic = "";
    public String decade = "";
    public String birthday = "";
    public String address = "";
    public String location = "";
    public int approve;
    /** {v_info:{v_type,v_intro}, teacher:{...}} as the app reads it. */
    public JsonObject approve_info = new JsonObject();
    public int score;
    public boolean guest;
    /** The device id a guest signed in with (user/auth type 11). */
    public String guest_device = "";
    /** Platform type ("3", "7", "12") to the identity on that platform. */
    public Map<String, String> platforms = new HashMap<>();
    public String remote_token = "";
    /** The device id given by user/set_device. */
    public String device = "";
}
