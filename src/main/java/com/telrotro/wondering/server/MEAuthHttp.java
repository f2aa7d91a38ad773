/*
 * Wraps the base HttpClient so requests to the app's API carry identification and error replies
 * become exceptions. The get and post overrides rewrite the URL through attachApiInfo. The before
 * hooks add user_id and token to the parameters, and the after hooks pass the raw reply to
 * checkResultIsError. The stored UserAuthInfo from Personalization is the shared state: every
 * request reads it, and auth writes it back after logging in and loading the profile.
 */
package com.telrotro.wondering.server;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrotro.net.HttpClient;
import com.telrotro.net.IllegalRequestException;
import com.telrotro.net.RequestParams;
import com.telrotro.net.ResponseResultException;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.exceptions.ResponseResultExceptionEx;
import com.telrotro.wondering.provider.UserRegister;
import com.telrotro.wondering.provider.personal.Personalization;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MEAuthHttp extends HttpClient {
    /**
     * Returns a new client on each call; nothing is cached, so per-user data is read from
     * Personalization at request time.
     */
    public static MEAuthHttp instance(){
        return new MEAuthHttp();
    }

    /**
     * Server error_code that checkResultIsError turns into MEAuthFailedException, whose message
     * asks the user to log in again.
     */
    public static final int ERROR_CODE_AUTH_TOKEN = 40107;
    /**
     * Copies user_id and token from the stored auth info into the parameters; with no stored info
     * nothing is added, and it returns true on every path.
     */
    boolean attachAuthInfo(RequestParams requestParams) throws MENoAuthInfoException {
        UserAuthInfo uaf = Personalization.get().getAuthInfo();
        if(uaf!=null) {
            if(uaf.getRemote_token() != null && uaf.getRemote_token().length()>0) {
                // A user_id already in the parameters is kept; token is replaced.
                if(!requestParams.containsKey("user_id")){
                    requestParams.put("user_id", String.valueOf(uaf.getId()));
                }
                requestParams.put("token", uaf.getToken());
            }else {
                if(!TextUtils.isEmpty(uaf.getToken())) {
                    if(!requestParams.containsKey("user_id")){
                        requestParams.put("user_id", String.valueOf(uaf.getId()));
                    }
                    requestParams.put("token", uaf.getToken());
                }else if(uaf.getPassword() != null && uaf.getPassword().length()>0) {
                    if(!requestParams.containsKey("user_id")){
                        requestParams.put("user_id", String.valueOf(uaf.getId()));
                    }
                    requestParams.put("token", uaf.getToken());
                }
            }
        }
        return true;
    }

    /**
     * Throws instead of returning when the reply has an error_code: 40107 gives
     * MEAuthFailedException, the email-already-registered code gives MEEmailAlreadyExistException
     * with the server's error text, and other codes go through readFromJson. Its only return is
     * false, reached for null replies and replies without the key.
     */
    boolean checkResultIsError(String result) throws ResponseResultExceptionEx {
        // The substring test skips JSON parsing for most successful replies; text that mentions
        // error_code without a top-level key still returns false.
        if(result!=null && result.contains("error_code")) {
            JsonObject json = tryJsonParse(result);
            if(json == null) {
                throw new ResponseResultExceptionEx(MEApplication.get().getString(R.string.valid_return_value));
            }
            if(json.get("error_code")!=null) {
                int errorcode = json.get("error_code").getAsInt();
                ResponseResultExceptionEx exception;
                if (errorcode == ERROR_CODE_AUTH_TOKEN){
                    exception = new MEAuthFailedException();
                }else if (errorcode == UserRegister.ERROR_CODE_EMAIL_ALREADY_REGISTER){
                    exception = new MEEmailAlreadyExistException(json.get("error").getAsString());
                }else {
                    exception = readFromJson(result);
                }
                throw exception;
            }
        }
        return false;
    }

    /**
     * Builds, but does not throw, an exception from the reply's error and error_code. If the text
     * is not an object or either field is missing, it falls back to the unknown_exception message,
     * so callers always get something to throw.
     */
    public ResponseResultExceptionEx readFromJson(String json) {
        ResponseResultExceptionEx ex = null;
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jobj = jsonParser.parse(json).getAsJsonObject();
            ex = new ResponseResultExceptionEx(jobj.get("error").getAsString(),
                    jobj.get("error_code").getAsInt());
        } catch (Exception e) {
            e.printStackTrace();
            ex = new ResponseResultExceptionEx(MEApplication.get().getString(R.string.unknown_exception));
        }
        return ex;
    }

    /**
     * Logs in with the stored credentials: with a remote token it sends name, remote_token, type,
     * ident and reg_from=android, otherwise email and password. On success it saves the new id and
     * token, fetches user/profile for that id, copies email and name onto the returned object and
     * saves the name.
     */
    public UserAuthInfo auth() throws IOException {
        RequestParams params = new RequestParams();
        UserAuthInfo authInfo = Personalization.get().getAuthInfo();
        if (authInfo.getRemote_token() != null && authInfo.getRemote_token().length()>0){
            params.put("name", authInfo.getName());
            params.put("remote_token", authInfo.getRemote_token());
            params.put("type", authInfo.getType());
            params.put("ident", authInfo.getIndent());
            params.put("reg_from", "android");
        }else{
            params.put("email", authInfo.getEmail());
            params.put("password", authInfo.getPassword());
        }
        String result = super.post("user/auth", params);
        JsonObject jsonObject = tryJsonParse(result);
        if(jsonObject==null) {
            throw new ResponseResultException(MEApplication.get().getString(R.string.valid_return_value));
        }
        // Here every error_code goes through readFromJson, so 40107 is not mapped to
        // MEAuthFailedException by this branch.
        if(jsonObject.get("error_code")!=null) {
            throw readFromJson(result);
        }else {
            UserAuthInfo newauthInfo;
            try {
                newauthInfo = com.telrotro.api.Api.apiGson().
                        fromJson(result, UserAuthInfo.class);
                authInfo.setId(newauthInfo.getId());
                authInfo.setToken(newauthInfo.getToken());
                // Id and token are persisted before the profile request, so they stay saved even
                // if the profile step fails.
                Personalization.get().updateAuthInfo();
            }catch(Exception e) {
                throw new MEAuthFailedException();
            }
            RequestParams infoParams = new RequestParams();
            // newauthInfo is assigned here, since the catch above always throws.
            infoParams.put("id", newauthInfo.getId());
            String userInfo = super.post("user/profile", infoParams);
            try {
                UserInfo newUserInfo = com.telrotro.api.Api.apiGson().
                        fromJson(userInfo, UserInfo.class);
                newauthInfo.setEmail(newUserInfo.getEmail());
                newauthInfo.setName(newUserInfo.getName());
                authInfo.setId(newauthInfo.getId());
                authInfo.setToken(newauthInfo.getToken());
                authInfo.setName(newUserInfo.getName());
                Personalization.get().updateAuthInfo();
                return newauthInfo;
            }catch (Exception e) {
                throw new MEAuthFailedException();
            }
        }
    }

    /**
     * Returns null instead of throwing when the text is not valid JSON or its root is not an
     * object.
     */
    JsonObject tryJsonParse(String json) {
        JsonObject jsonObject;
        JsonParser jsonParser = new JsonParser();
        try {
            jsonObject = jsonParser.parse(json).getAsJsonObject();
        }catch(Exception e) {
            Log.e("json转换出错", e.getMessage());
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * The URL is rewritten by attachApiInfo before the base class sends it, and trigger_remove may
     * be dropped from the parameters there.
     */
    @Override
    public String get(@NonNull String originUrl, @NonNull RequestParams requestParams, String reqTag) throws IOException {
        return super.get(attachApiInfo(originUrl, requestParams), requestParams, reqTag);
    }

    @Override
    public String post(@NonNull String originUrl, @NonNull RequestParams requestParams, String reqTag) throws IOException {
        return super.post(attachApiInfo(originUrl, requestParams), requestParams, reqTag);
    }

    @Override
    public void beforeGet(@NonNull String originUrl, @NonNull RequestParams requestParams) throws MENoAuthInfoException {
        attachAuthInfo(requestParams);
    }

    /**
     * Relative paths get the API root prepended, then v (version prefix plus app version name),
     * appsrc from the UMENG_CHANNEL meta-data, user_id and token, lang and device_id are appended.
     * For example "user/auth" becomes root + "user/auth?v=...&appsrc=..."; a URL already holding
     * '?' gets "&v=" instead.
     */
    private String attachApiInfo(String url, RequestParams requestParams){
        if(url.indexOf("http://")==-1 && url.indexOf("https://")==-1) {
            url = AppConfig.getApiRoot()+url;
        }
        if (url.indexOf("?") == -1){
            url += ("?v="+ AppConfig.getAPI_VERSION_PREFIX()+ MEApplication.get().getPackageInfo().versionName);
        }else {
            url += ("&v="+AppConfig.getAPI_VERSION_PREFIX()+MEApplication.get().getPackageInfo().versionName);
        }
        url += ("&appsrc=" + MEApplication.get().getAppMetaData("UMENG_CHANNEL"));
        UserAuthInfo uaf = Personalization.get().getAuthInfo();
        if(uaf != null) {
            url += "&user_id="+uaf.getId();
            if(uaf.getRemote_token() != null && uaf.getRemote_token().length()>0) {
                url += "&token="+uaf.getToken();
            }else {
                if(!TextUtils.isEmpty(uaf.getToken())) {
                    url += "&token="+uaf.getToken();
                }else if(uaf.getPassword() != null && uaf.getPassword().length()>0) {
                    url += "&token="+uaf.getToken();
                }
            }
        }
        // en-UK and en-US are both sent as en; other country strings pass through unchanged.
        String local = MEApplication.get().getCountry();
        if (local.equals("en-UK")){
            local = "en";
        }else if (local.equals("en-US")){
            local = "en";
        }
        url += "&lang="+local;
        url += "&device_id=" + MEApplication.get().getDeviceId_2();
        // With no trigger_remove the URL gets trigger=user. trigger_remove="true" is removed from
        // the parameters and no trigger is added; any other value stays in the parameters and also
        // adds no trigger.
        if(!requestParams.containsKey("trigger_remove")) {
            url += "&trigger=user";
        }else {
            if(requestParams.get("trigger_remove").toString().equals("true")) {
                requestParams.remove("trigger_remove");
            }
        }
        return url;
    }

    /**
     * The result of checkResultIsError is ignored because it only returns false; errors surface as
     * thrown exceptions.
     */
    @Override
    public void afterGet(@NonNull String originUrl, @NonNull RequestParams requestParams,
                         String result, Response response) throws ResponseResultException {
        checkResultIsError(result);
    }

    @Override
    public void beforePost(@NonNull String originUrl, @NonNull RequestParams requestParams) throws MENoAuthInfoException {
        attachAuthInfo(requestParams);
    }

    @Override
    public void afterPost(@NonNull String originUrl, @NonNull RequestParams requestParams,
                          String result, Response response) throws ResponseResultException {
        checkResultIsError(result);
    }

    /**
     * Values are UTF-8 URL-encoded; keys are appended as given.
     */
    public static class GetParamsBuilder {
        StringBuilder mSb = new StringBuilder();
        public GetParamsBuilder() {
        }
        /**
         * Only pairs after the first get a leading '&': add("q", "a b").add("n", "1") yields
         * q=a+b&n=1, since URLEncoder encodes a space as '+'.
         */
        public GetParamsBuilder add(String key, String value) {
            if (mSb.length() == 0) {
                try {
                    mSb.append(key + "=" + URLEncoder.encode(value, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mSb.append("&" + key + "=" + URLEncoder.encode(value, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return GetParamsBuilder.this;
        }
        /**
         * "x" becomes "x?q=1", "x?" becomes "x?q=1", and "x?a=2" becomes "x?a=2&q=1".
         */
        public String build(String url) {
            return url.contains("?") ? (url.endsWith("?") ? (url + mSb.toString()) : (url + "&"
                    + mSb.toString())) : (url + "?" + mSb.toString());
        }
        public String build() {
            return mSb.toString();
        }
    }

    public static class NetworkErrorException extends IllegalRequestException {
        public NetworkErrorException() {
            super(MEApplication.get().getString(R.string.net_unreachable));
        }
    }

    public static class MENoAuthInfoException extends IllegalRequestException {
        private static final long serialVersionUID = -338751699312222249L;

        public MENoAuthInfoException() {
            super(MEApplication.get().getString(R.string.not_login));
        }
    }

    /**
     * checkResultIsError uses the one-argument constructor with the server's text; the other uses
     * the email_exists resource.
     */
    public static class MEEmailAlreadyExistException extends ResponseResultExceptionEx {
        private static final long serialVersionUID = -3387516993128882844L;

        public MEEmailAlreadyExistException(String detailMessage) {
            super(detailMessage);
        }

        public MEEmailAlreadyExistException() {
            super(MEApplication.get().getString(R.string.email_exists));
        }
    }

    public static class MEAuthFailedException extends ResponseResultExceptionEx {
        private static final long serialVersionUID = -3387516993128229989L;

        public MEAuthFailedException() {
            super(MEApplication.get().getString(
                    R.string.auth_failed_relogin));
        }
    }
}
