/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * Accounts: user/register, user/auth (e-mail and password; guest by device id, type 11; platform
 * identity, types 3, 7, 12), user/profile, user/info, user/set_device, user/reset,
 * user/forget_password. Binding a guest: user/register or a platform user/auth with "udid".
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Collections;

final class AccountApi {
    private static final String TYPE_GUEST = "11";
    /** Weibo, QQ, WeChat. */
    private static final String[] PLATFORM_TYPES = {"3", "7", "12"};
    /** user/reset sends this gender when it only changes the background picture. */
    private static final int GENDER_BACKGROUND_ONLY = -2;

    private AccountApi() {
    }

    static void register(BackendServer server) {
        server.route("user/register", Access.OPEN, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return registerByEmail(request);
            }
        });
        server.route("user/auth", Access.OPEN, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                String type = request.param("type", "");
                if (type.equals(TYPE_GUEST)) {
                    return signInGuest(request);
                }
                if (isPlatform(type)) {
                    return signInPlatform(request, type);
                }
                return signInByEmail(request);
            }
        });
        server.route("user/profile", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return info(request, request.intParam("id", request.caller().id));
            }
        });
        server.route("user/info", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return info(request, request.intParam("id", 0));
            }
        });
        server.route("user/set_device", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                request.caller().device = request.required("imei");
                return Collections.singletonMap("result", "ok");
            }
        });
        server.route("user/reset", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return reset(request);
            }
        });
        server.route("user/forget_password", Access.OPEN, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                String email = Store.normalEmail(request.required("email"));
                if (request.store.userByEmail(email) == null) {
                    throw new ApiError(ApiError.EMAIL_UNKNOWN, "no account has this e-mail");
                }
                request.store.addPasswordReset(email);
                return Collections.singletonMap("result", "ok");
            }
        });
    }

    private static boolean isPlatform(String type) {
        for (String platform : PLATFORM_TYPES) {
            if (platform.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * email, name, password: a new account, signed in. With "udid" the guest of that device becomes
     * this e-mail account and keeps its id.
     */
    private static Object registerByEmail(Request request) throws ApiError {
        Store store = request.store;
        String email = Store.normalEmail(request.required("email"));
        String name = request.required("name");
        String password = request.required("password");
        if (email.indexOf('@') <= 0 || email.indexOf('@') == email.length() - 1) {
            throw new ApiError(ApiError.BAD_PARAMETER, "not an e-mail address: " + email);
        }
        if (store.userByEmail(email) != null) {
            throw new ApiError(ApiError.EMAIL_REGISTERED, "this e-mail is already registered");
        }
        User user;
        String udid = request.param("udid", "");
        if (!udid.isEmpty()) {
            user = guestToBind(request, udid);
        } else {
            user = store.addUser(new User());
        }
        user.email = email;
        user.name = name;
        user.password = password;
        return store.authInfo(user, store.issueToken(user));
    }

    /** email and password; an unknown e-mail and a wrong password get the same refusal. */
    private static Object signInByEmail(Request request) throws ApiError {
        String email = request.required("email");
        String password = request.param("password", "");
        User user = request.store.userByEmail(email);
        if (user == null || user.password.isEmpty() || !user.password.equals(password)) {
            throw new ApiError(ApiError.WRONG_PASSWORD, "wrong e-mail or password");
        }
        return request.store.authInfo(user, request.store.issueToken(user));
    }

    /** ident = the device id: the guest of that device, made on its first sign-in. */
    private static Object signInGuest(Request request) throws ApiError {
        Store store = request.store;
        String device = request.required("ident");
        User user = store.guestByDevice(device);
        if (user == null) {
            user = store.addUser(new User());
            user.guest = true;
            user.guest_device = device;
            user.name = "Guest" + user.id;
        }
        return store.authInfo(user, store.issueToken(user));
    }

    /**
     * name, remote_token, ident (the identity on the platform), reg_from. With photo_l/m/s it is a
     * registration, refused with 40111 when the identity has an account; with "udid" it binds the
     * device's guest to the identity, refused with 40109 when the identity has an account; else it
     * signs in, making the account on the identity's first visit (the platform vouches for it).
     */
    private static Object signInPlatform(Request request, String type) throws ApiError {
        Store store = request.store;
        String ident = request.required("ident");
        String remoteToken = request.required("remote_token");
        User existing = store.userByPlatform(type, ident);
        String udid = request.param("udid", "");
        boolean registering = request.has("photo_l") || request.has("photo_m") || request.has("photo_s");
        User user;
        if (!udid.isEmpty()) {
            if (existing != null) {
                throw new ApiError(ApiError.ALREADY_BOUND, "this account is already bound to another user");
            }
            user = guestToBind(request, udid);
        } else if (existing != null) {
            if (registering) {
                throw new ApiError(ApiError.PLATFORM_REGISTERED, "already registered through this platform");
            }
            user = existing;
        } else {
            user = store.addUser(new User());
        }
        if (user != existing) {
            user.platforms.put(type, ident);
            user.name = request.param("name", "");
            if (user.name.trim().isEmpty()) {
                user.name = "User" + user.id;
            }
            String photo = request.param("photo_l", "");
            if (photo.startsWith("http://") || photo.startsWith("https://")) {
                user.photo = photo;
            }
        }
        user.remote_token = remoteToken;
        return store.authInfo(user, store.issueToken(user));
    }

    /**
     * The guest a bind call turns into a full account: the caller when it is a guest, else the
     * guest of the device. It stops being a guest; its device then signs in as a new guest.
     */
    private static User guestToBind(Request request, String udid) throws ApiError {
        User guest = request.caller();
        if (guest == null || !guest.guest) {
            guest = request.store.guestByDevice(udid);
        }
        if (guest == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no guest account on this device");
        }
        guest.guest = false;
        guest.guest_device = "";
        return guest;
    }

    private static JsonObject info(Request request, int id) throws ApiError {
        User user = request.store.user(id);
        if (user == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such user: " + id);
        }
        return request.store.userInfo(user, request.caller());
    }

    /**
     * Changes the caller's profile. Absent or empty optional fields stay; photo and bg_pic are
     * names given by upload/upload (or absolute URLs). A new password signs out the other tokens and
     * answers a new one. The answer is the profile with "token" and "photo_url".
     */
    private static Object reset(Request request) throws ApiError {
        Store store = request.store;
        User user = request.caller();
        String photo = checkedPicture(request, "photo");
        String bgPic = checkedPicture(request, "bg_pic");
        int gender = request.intParam("gender", GENDER_BACKGROUND_ONLY);
        if (gender != GENDER_BACKGROUND_ONLY) {
            if (gender < 0 || gender > 2) {
                throw new ApiError(ApiError.BAD_PARAMETER, "gender must be 0, 1 or 2");
            }
            user.gender = gender;
            String name = request.param("name", "").trim();
            if (!name.isEmpty()) {
                user.name = name;
            }
            if (request.has("intro")) {
                user.intro = request.param("intro");
            }
        }
        if (photo != null) {
            user.photo = photo;
        }
        if (bgPic != null) {
            user.bg_pic = bgPic;
        }
        user.decade = request.param("decade", "").isEmpty() ? user.decade : request.param("decade");
        user.birthday = request.param("birthday", "").isEmpty() ? user.birthday : request.param("birthday");
        user.address = request.param("address", "").isEmpty() ? user.address : request.param("address");
        user.location = request.param("location", "").isEmpty() ? user.location : request.param("location");
        String token = request.token();
        String password = request.param("password", "");
        if (!password.isEmpty() && !password.equals(user.password)) {
            user.password = password;
            store.revokeTokens(user);
            token = store.issueToken(user);
        }
        JsonObject answer = store.userInfo(user, user);
        answer.addProperty("token", token);
        answer.add("photo_url", answer.get("photo"));
        return answer;
    }

    /** The named picture parameter, null when absent or empty; unknown file names are refused. */
    private static String checkedPicture(Request request, String key) throws ApiError {
        String value = request.param(key, "").trim();
        if (value.isEmpty()) {
            return null;
        }
        if (!value.startsWith("http://") && !value.startsWith("https://") && request.store.file(value) == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no uploaded file named " + value);
        }
        return value;
    }
}
