package se.emilsjolander.sprinkles;

import android.database.Cursor;

/**
 * A query for a single result; see Query.one.
 */
public final class OneQuery<T extends QueryResult> {

    private final Class<T> mClass;
    private final String mSql;
    private final Object[] mArgs;

    OneQuery(Class<T> clazz, String sql, Object[] args) {
        mClass = clazz;
        mSql = sql;
        mArgs = args;
    }

    /** The first row of the result, or null when there is none. */
    public T get() {
        Cursor c = Sprinkles.getDatabase().rawQuery(mSql, DataResolver.toSqlArgs(mArgs));
        try {
            return c.moveToFirst() ? DataResolver.getResultFromCursor(mClass, c) : null;
        } finally {
            c.close();
        }
    }
}
