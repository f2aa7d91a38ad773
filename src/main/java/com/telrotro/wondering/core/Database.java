package com.telrotro.wondering.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrotro.wondering.dao.Word;
import com.telrotro.wondering.dao.section.SectionItem;
import com.telrotro.wondering.dto.Favorite;
import com.telrotro.wondering.dto.OfflineHttpRequest;
import com.telrotro.wondering.dto.SearchHistory;
import com.telrotro.wondering.dto.WordDefinition;

import se.emilsjolander.sprinkles.Migration;
import se.emilsjolander.sprinkles.Sprinkles;

/**
 * The app's local storage: one SharedPreferences file for settings and cached JSON, and the
 * SQLite database of the Sprinkles models (search history, word box, favourites, sections,
 * requests waiting for the network).
 * get() must run once before any model is used; MEApplication.onCreate does that.
 */
public class Database {
    public static final String DB_NAME = "wondering.db";
    public static final String SP_NAME = "wondering";

    private static Database sInstance;

    public static synchronized Database get() {
        if (sInstance == null) {
            sInstance = new Database();
        }
        return sInstance;
    }

    private Database() {
        initSprinkles();
    }

    /**
     * One migration creates a table for every model. The database itself is opened on first use.
     */
    private static void initSprinkles() {
        Sprinkles sprinkles = Sprinkles.init(MEApplication.get(), DB_NAME, 0);
        Migration migration = new Migration();
        migration.createTable(SearchHistory.class);
        migration.createTable(Word.class);
        migration.createTable(WordDefinition.class);
        migration.createTable(Favorite.class);
        migration.createTable(SectionItem.class);
        migration.createTable(OfflineHttpRequest.class);
        sprinkles.addMigration(migration);
    }

    public static SharedPreferences getSharedPreferences() {
        return MEApplication.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Drops every stored model (used at logout): the database file is deleted and the tables are
     * created empty on next use. SharedPreferences are left alone.
     */
    public static synchronized void resetDb() {
        // init closes the open database before the file is removed
        initSprinkles();
        MEApplication.get().deleteDatabase(DB_NAME);
    }
}
