/*
 * Keeps one process-wide Sprinkles whose SQLiteOpenHelper is built on the first getDatabase()
 * call. The helper's onCreate and onUpgrade run the registered migrations by list position, so the
 * migration at position i is the step that takes the database to version initial + i + 1.
 */
package se.emilsjolander.sprinkles;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app's database. Call init, add the migrations, then use the models; the database is
 * opened on first use, at version initialDatabaseVersion + number of migrations.
 */
public final class Sprinkles {

    private static Sprinkles sInstance;

    private final Context mContext;
    private final String mDatabaseName;
    private final int mInitialVersion;
    private final List<Migration> mMigrations = new ArrayList<Migration>();
    /**
     * Built once. After that, addMigration calls no longer change the version the helper was built
     * with.
     */
    private SQLiteOpenHelper mHelper;

    private Sprinkles(Context context, String databaseName, int initialDatabaseVersion) {
        mContext = context.getApplicationContext();
        mDatabaseName = databaseName;
        mInitialVersion = initialDatabaseVersion;
    }

    /** Replaces any earlier instance, closing its database. */
    public static synchronized Sprinkles init(Context context, String databaseName, int initialDatabaseVersion) {
        if (sInstance != null && sInstance.mHelper != null) {
            sInstance.mHelper.close();
        }
        sInstance = new Sprinkles(context, databaseName, initialDatabaseVersion);
        return sInstance;
    }

    public void addMigration(Migration migration) {
        mMigrations.add(migration);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sInstance == null) {
            throw new IllegalStateException("Sprinkles.init must be called first");
        }
        final Sprinkles s = sInstance;
        if (s.mHelper == null) {
            // Example: an initial version of 1 with three migrations gives version 4. A stored
            // version of 2 upgrades from index 2 - 1 = 1, running migrations 1 and 2.
            s.mHelper = new SQLiteOpenHelper(s.mContext, s.mDatabaseName, null, s.mInitialVersion + s.mMigrations.size()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    s.runMigrations(db, 0);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    s.runMigrations(db, oldVersion - s.mInitialVersion);
                }
            };
        }
        // Opening the writable database is what makes the helper call onCreate or onUpgrade.
        return s.mHelper.getWritableDatabase();
    }

    private void runMigrations(SQLiteDatabase db, int from) {
        // A stored version below the initial one gives a negative start, which is clamped to 0 so
        // every migration runs.
        for (int i = Math.max(from, 0); i < mMigrations.size(); i++) {
            mMigrations.get(i).execute(db);
        }
    }
}
