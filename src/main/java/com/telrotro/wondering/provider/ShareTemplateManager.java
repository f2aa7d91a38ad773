/*
 * Picks a share template for a platform and fills its placeholders. randomShareTemplate parses
 * that platform's array from the JSON string in AppConfig, caches the list in shareTemplatesMap
 * and returns a random entry. If the string is empty, parsing fails or the list is empty, it
 * builds a default from string resources instead. fillShareTemplate then uses replaceTag to swap
 * each placeholder key in the four text fields for its value.
 */
package com.telrotro.wondering.provider;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.ShareTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ShareTemplateManager
{
    public static final String TAG_USER_NAME = "{user_name}";
    public static final String TAG_COURSE_NAME = "{course_name}";
    /**
     * Keyed by the lowercased platform name. Each list is parsed once, and later calls reuse it
     * without rereading the config string. Hashtable rejects null values, so if a platform's
     * conversion yields null, the put below throws and the caller gets the default template.
     */
    static Hashtable<String, List<ShareTemplate>> shareTemplatesMap = new Hashtable<String, List<ShareTemplate>>();
    /**
     * Seeded with a fixed value, so each process produces the same sequence of picks.
     */
    private static Random sRandom = new Random(100);

    public static ShareTemplate randomShareTemplate(String platform)
    {
        String JSONSTR = AppConfig.getShareTemplatesJSONStr();
        if (TextUtils.isEmpty(JSONSTR) == false)
        {
            try
            {
                List<ShareTemplate> templates = new ArrayList<ShareTemplate>();
                if(shareTemplatesMap.get(platform.toLowerCase()) == null){
                    JsonParser jsonParser = new JsonParser();
                    JsonElement js = jsonParser.parse(JSONSTR);
                    templates = Api.apiGson().fromJson(js.getAsJsonObject().getAsJsonArray(platform.toLowerCase()),
                            new TypeToken<List<ShareTemplate>>() {}.getType());
                    shareTemplatesMap.put(platform.toLowerCase(), templates);
                }

                templates = shareTemplatesMap.get(platform.toLowerCase());

                if (templates.size() > 0)
                {
                    // Both nextInt and the remainder can be negative, and the next line flips the
                    // sign. For example, -7 % 3 = -1 becomes index 1, which stays below size.
                    int index = sRandom.nextInt() % templates.size();
                    index = index > 0 ? index : -1 * index;
                    return templates.get(index);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Fallback for an empty config string, an empty cached list or any exception above,
        // including a null platform. The placeholders stay in the text for fillShareTemplate to
        // replace.
        ShareTemplate shareTemplate = new ShareTemplate();
        shareTemplate.setRepostTitle(
                TAG_COURSE_NAME + " " + MEApplication.get().getString(R.string.share_repost_title));
        shareTemplate.setTitle(TAG_COURSE_NAME + " 【" + TAG_USER_NAME + " " + MEApplication.get().getString(R.string.share_title) + "】");
        shareTemplate.setContent(TAG_USER_NAME + " " + MEApplication.get().getString(R.string.share_user_name));
        shareTemplate.setRepostContent(MEApplication.get().getString(R.string.share_repost_content));

        return shareTemplate;
    }

    /**
     * The keys of tags are the literal placeholders, such as TAG_USER_NAME. Every occurrence is
     * replaced in the title, content, repost title and repost content, and a null target is left
     * alone.
     */
    public static void fillShareTemplate(ShareTemplate target, HashMap<String, String> tags)
    {
        if (target != null)
        {
            Set<Map.Entry<String, String>> entries = tags.entrySet();
            for (Map.Entry<String, String> tag : entries)
            {
                target.setTitle(replaceTag(target.getTitle(), tag.getKey(), tag.getValue()));
                target.setContent(replaceTag(target.getContent(), tag.getKey(), tag.getValue()));

                target.setRepostTitle(
                        replaceTag(target.getRepostTitle(), tag.getKey(), tag.getValue()));
                target.setRepostContent(
                        replaceTag(target.getRepostContent(), tag.getKey(),
                                tag.getValue()));
            }
        }
    }

    public static String replaceTag(String sorceStr, String tag, String value)
    {
        // A null field comes back as an empty string, so once at least one tag has been applied,
        // none of the four fields is null.
        if (sorceStr == null) return "";
        return sorceStr.replace(tag, value);
    }
}
