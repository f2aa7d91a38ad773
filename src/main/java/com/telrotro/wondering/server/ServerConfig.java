/*
 * Fetches server rules in the background and caches their JSON text in shared preferences under
 * KEY_SERVER_CONFIG; getMaxVotes reads max_votes from that cache. A fetch must have succeeded, in
 * this or an earlier run, for getMaxVotes to return a real value.
 */
package com.telrotro.wondering.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.provider.DataFetcher;

public class ServerConfig {
    public static final String KEY_SERVER_CONFIG = "ServerConfig";
    public static void init() {
        DataFetcher<JsonObject> fetcher = new DataFetcher<JsonObject>() {
            @Override
            protected JsonObject doInBackground(Integer... params) {
                JsonObject object = null;
                try{
                    object = Api.Sys().getRule();
                }catch (Exception e) {
                    // A failed fetch returns null, so onPostExecute leaves any earlier cached
                    // config in place.
                    exceptionInDoBackground = e;
                }
                return object;
            }

            @Override
            protected void onPostExecute(JsonObject jsonObject) {
                if(jsonObject != null) {
                    Database.getSharedPreferences().edit().putString(KEY_SERVER_CONFIG, jsonObject.toString()).commit();
                }
                super.onPostExecute(jsonObject);
            }
        };
        fetcher.execute();
    }
    public static int getMaxVotes() {
        // -1 means unknown: with nothing cached the default "{}" has no max_votes, and that or any
        // other parse error is swallowed.
        int maxVotes = -1;
        try{
            JsonParser jsonParser = new JsonParser();
            maxVotes = jsonParser.parse(Database.getSharedPreferences().getString(KEY_SERVER_CONFIG, "{}")).getAsJsonObject().get("max_votes").getAsInt();
        }catch(Throwable throwable) {
        }
        return maxVotes;
    }
}
