/*
 * Configures the Gson used by Api. A shared GsonBuilder carries the date format and a rule that
 * skips lazily loaded model fields. initEntityGsonParser adds a lenient boolean adapter and custom
 * deserializers for MfsDetail and MidetiaShowTopic, builds the Gson and hands it to
 * Api.replaceGsonObject. Both deserializers first bind plain fields with a separate default Gson,
 * then fill derived fields from nested JSON. They print and swallow failures, so a partly filled
 * entity is still returned.
 */
package com.telrotro.wondering.parser;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.telrotro.api.Api;
import com.telrotro.wondering.dto.MfsDetail;
import com.telrotro.wondering.dto.MidetiaShowTopic;
import com.telrotro.wondering.dto.PartnerInfo;
import com.telrotro.wondering.dto.RoleInfo;
import com.telrotro.wondering.dto.TargetData;
import com.telrotro.wondering.dto.UserInfo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import se.emilsjolander.sprinkles.LazyModel;
import se.emilsjolander.sprinkles.LazyModelList;

public class EntityParser {
    public static Hashtable<Class, Vector<String>> jsonFieldsCache = new Hashtable<Class, Vector<String>>();
    /**
     * Registrations made on this builder after initEntityGsonParser has called create() do not
     * reach the Gson already handed to Api.
     */
    public static GsonBuilder gsonBuilder = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // skip lazily loaded model fields
                    if (LazyModelList.class.isAssignableFrom(f.getDeclaredClass())
                            || LazyModel.class.isAssignableFrom(f.getDeclaredClass())) {
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            });

    /**
     * Must run before the built Gson is needed, since it reaches Api only through
     * replaceGsonObject at the end.
     */
    public static void initEntityGsonParser() {

        // Registered for both boolean and Boolean, so primitive and boxed fields accept strings
        // and numbers as well as JSON booleans.
        gsonBuilder.registerTypeAdapterFactory(TypeAdapters.newFactory(boolean.class, Boolean.class, new TypeAdapter<Boolean>() {
                    @Override
                    public Boolean read(JsonReader in) throws IOException {
                        Boolean aBoolean;
                        if (in.peek() == JsonToken.NULL){
                            in.nextNull();
                            aBoolean = null;
                        } else if (in.peek() == JsonToken.STRING){
                            // Boolean.parseBoolean is true only for "true" in any letter case, so
                            // "1" or "yes" read as false.
                            aBoolean = Boolean.parseBoolean(in.nextString());
                        } else if(in.peek() == JsonToken.NUMBER) {
                            // Any integer above zero is true: 2 gives true, while 0 and -1 give
                            // false. A fraction such as 1.5 makes nextInt throw.
                            aBoolean = in.nextInt() > 0;
                        } else {
                            aBoolean = in.nextBoolean();
                        }
                        return aBoolean;
                    }

                    @Override
                    public void write(JsonWriter out, Boolean value) throws IOException {
                        if (value == null) {
                            out.nullValue();
                        } else {
                            out.value(value.booleanValue());
                        }
                    }
                }
        ));
        gsonBuilder.registerTypeAdapter(MfsDetail.class, new MfsDetailAdapter());
        gsonBuilder.registerTypeAdapter(MidetiaShowTopic.class, new MidetiaShowTopicAdapter());
        Api.replaceGsonObject(gsonBuilder.create());
    }
    /**
     * Adds section and course ids taken from the nested target_data object, which may instead
     * arrive as an empty array.
     */
    static class MidetiaShowTopicAdapter implements JsonDeserializer<MidetiaShowTopic> {
        Gson gson = new Gson();

        @Override
        public MidetiaShowTopic deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // This default Gson does not use the builder's date format, exclusion rule or boolean
            // adapter.
            MidetiaShowTopic entity = gson.fromJson(json, MidetiaShowTopic.class);

            try {
                // An empty array means there is no target. If target_data is missing, get()
                // returns null, so toString throws; the outer catch prints it and the entity is
                // returned without ids.
                if (!json.getAsJsonObject().get("target_data").toString().trim().equals("[]")) {
                    try {
                        // A non-empty array or a primitive fails getAsJsonObject here, leaving the
                        // ids unset.
                        TargetData targetData = gson.fromJson(json.getAsJsonObject().get("target_data").getAsJsonObject(), TargetData.class);
                        entity.setSection_id(targetData.getSection_id());
                        entity.setCourse_id(targetData.getCourse_id());
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            return entity;

        }

    }
    /**
     * Builds MfsDetail with a thumbnail, an optional user and, when movie_clip_role has at least
     * two entries, two roles plus partner info. Every step runs in one try, so a failure stops the
     * later steps but keeps what was already set.
     */
    static class MfsDetailAdapter implements JsonDeserializer<MfsDetail> {
        Gson gson = new Gson();

        @Override
        public MfsDetail deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            MfsDetail entity = gson.fromJson(json, MfsDetail.class);

            try {
                // toString keeps JSON quoting, so a string thumbnail a.jpg is stored as "a.jpg"
                // with its quotes, and role thumbnails below behave the same. A missing movie_clip
                // throws before anything else is filled.
                entity.setThumbnail(json.getAsJsonObject().getAsJsonObject("movie_clip").get("thumbnail").toString());

                JsonObject jsonObject = json.getAsJsonObject().getAsJsonObject("user");
                // The user is re-read through the context, so the registered adapters apply, but
                // only when it has a photo; otherwise the user from the first pass stays.
                if (jsonObject.get("photo") != null) {
                    entity.setUser((UserInfo) context.deserialize(jsonObject, UserInfo.class));
                }

                List<RoleInfo> roleInfos = new ArrayList<>();
                JsonArray roleInfoArray = json.getAsJsonObject().get("movie_clip_role").getAsJsonArray();
                // Only the first two roles are used. With zero or one role, both the roles and the
                // partner are cleared to null.
                if (roleInfoArray.size() > 1) {
                    RoleInfo roleInfoFirst = new RoleInfo();
                    roleInfoFirst.setId(roleInfoArray.get(0).getAsJsonObject().get("id").getAsInt());
                    roleInfoFirst.setGender(roleInfoArray.get(0).getAsJsonObject().get("gender").getAsInt());
                    roleInfoFirst.setRole_name(roleInfoArray.get(0).getAsJsonObject().get("role_name").getAsString());
                    roleInfoFirst.setThumbnail(json.getAsJsonObject().get("movie_clip_role").getAsJsonArray().get(0).getAsJsonObject().get("thumbnail").toString());
                    roleInfos.add(0, roleInfoFirst);

                    RoleInfo roleInfoSecond = new RoleInfo();
                    roleInfoSecond.setId(roleInfoArray.get(1).getAsJsonObject().get("id").getAsInt());
                    roleInfoSecond.setGender(roleInfoArray.get(1).getAsJsonObject().get("gender").getAsInt());
                    roleInfoSecond.setRole_name(roleInfoArray.get(1).getAsJsonObject().get("role_name").getAsString());
                    roleInfoSecond.setThumbnail(json.getAsJsonObject().get("movie_clip_role").getAsJsonArray().get(1).getAsJsonObject().get("thumbnail").toString());
                    roleInfos.add(roleInfoSecond);
                    entity.setRoleInfos(roleInfos);
                    // Partner parsing has its own catch, so a bad partner still leaves the two
                    // roles set.
                    try {
                        entity.setPartnerInfo(gson.fromJson(json.getAsJsonObject().get("partner"), PartnerInfo.class));
                    }catch(Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    entity.setRoleInfos(null);
                    entity.setPartnerInfo(null);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return entity;
        }
    }

}
