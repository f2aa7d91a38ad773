/*
 * Turns URL-encoded messages from web pages into Activity launches. handleJsCall decodes the text
 * and lets DispatcherAnalysis.getBundle produce a Bundle that names the target activity class and
 * an optional action. handleJsCallOld instead parses JSON holding a method name and a data object,
 * and maps five fixed method names onto three screens. The two buildMFAttachParams overloads build
 * a query-string suffix carrying a user id, the app version and the token from the stored
 * UserAuthInfo.
 */
package com.telrotro.wondering.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.dispatcher.DispatcherAnalysis;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;
import com.telrotro.wondering.ui.profile.UserProfileActivity;
import com.telrotro.wondering.ui.section.SectionsActivity;

import java.net.URLDecoder;

public class JsCallUtil {
    /**
     * Returns true when the bundle is null, because nothing needs launching, and also when the
     * activity starts. Returns false when the bundle has no activity name or when any step throws,
     * for example decoding, class lookup or startActivity.
     */
    public static boolean handleJsCall(String url, Context context) {
        boolean isHandled = false;
        try {
            String jsonContent = URLDecoder.decode(url, "UTF-8");
            Bundle bundle = DispatcherAnalysis.getBundle(context, jsonContent);
            if (bundle != null) {
                String activity = bundle.getString("activity");
                String action = bundle.getString("action");
                if (!TextUtils.isEmpty(activity)) {
                    // Class.forName needs a fully qualified class name. An unknown name throws
                    // ClassNotFoundException, which the catch below turns into a false result.
                    Intent intent = new Intent(context, Class.forName(activity));
                    if (!TextUtils.isEmpty(action))
                        intent.setAction(action);
                    // The whole bundle is passed on as extras, including its activity and action
                    // entries.
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    return isHandled;
                }
            }
            isHandled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isHandled;
    }

    /**
     * Returns true once a known method has started its screen. Returns false for an unrecognised
     * method name or for any exception, such as bad encoding or malformed JSON.
     */
    public static boolean handleJsCallOld (String url, Context context) {
        boolean result = true;
        try {
            String jsonContent = URLDecoder.decode(url, "UTF-8");
            JsonParser jsonParser = new JsonParser();
            // If the decoded text is valid JSON but not an object, getAsJsonObject throws. The
            // outer catch handles that and returns false.
            JsonObject jsonObject = jsonParser.parse(jsonContent).getAsJsonObject();
            String method = GsonHelper.getAsString(jsonObject, "method");
            JsonObject jsonData = GsonHelper.getAsJsonObject(jsonObject, "data");

            if ("fansEnterHome".equals(method)) {
                int user_id = GsonHelper.getAsInt(jsonData, "fans_user_id");
                Intent homePage = new Intent(context, UserProfileActivity.class);
                homePage.putExtra("user_id", user_id);
                context.startActivity(homePage);
            } else if ("upEnterDetail".equals(method)) {
                int mofunshow_id = GsonHelper.getAsInt(jsonData, "up_mofunshow_id");
                Intent mofunshow = new Intent(context, DubbingShowActivity.class);
                mofunshow.putExtra("mofunshow_id", mofunshow_id);
                context.startActivity(mofunshow);
            } else if ("enterSectionList".equals(method)) {
                int course_id = GsonHelper.getAsInt(jsonData, "new_course_id");
                Intent sections = new Intent(context, SectionsActivity.class);
                sections.putExtra("course_id", course_id);
                context.startActivity(sections);
            } else if ("inviteEnterDetail".equals(method)) {
                int mofunshow_id = GsonHelper.getAsInt(jsonData, "dubbing_mofunshow_id");
                Intent mofunshow = new Intent(context, DubbingShowActivity.class);
                mofunshow.putExtra("mofunshow_id", mofunshow_id);
                context.startActivity(mofunshow);
            } else if ("dubEnterDetail".equals(method)) {
                int mofunshow_id = GsonHelper.getAsInt(jsonData, "dubbed_mofunshow_id");
                Intent mofunshow = new Intent(context, DubbingShowActivity.class);
                mofunshow.putExtra("mofunshow_id", mofunshow_id);
                context.startActivity(mofunshow);
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * The result starts with "&", so it is meant to be appended after an existing query. For
     * example, id 42, versionName 2.1 and token abc give "&user_id=42&v=android_2.1&token=abc".
     * None of the values are URL-encoded.
     */
    public static String buildMFAttachParams() {
        UserAuthInfo user_auth_info = Personalization.get().getUserAuthInfo();
        return "&user_id=" + user_auth_info.getId() +
                "&v=android_" + MEApplication.getPackageInfo().versionName +
                "&token=" + user_auth_info.getToken();
    }

    /**
     * Only the user id comes from the argument. The token is still taken from the stored auth
     * info.
     */
    public static String buildMFAttachParams(String user_id) {
        UserAuthInfo user_auth_info = Personalization.get().getUserAuthInfo();
        return "&user_id=" + user_id +
                "&v=android_" + MEApplication.getPackageInfo().versionName +
                "&token=" + user_auth_info.getToken();
    }
}
