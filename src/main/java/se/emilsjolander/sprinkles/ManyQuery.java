package se.emilsjolander.sprinkles;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A query for a list of results; see Query.many.
 */
public final class ManyQuery<T extends QueryResult> {

    private final Class<T> mClass;
    private final String mSql;
    private final Object[] mArgs;

    ManyQuery(Class<T> clazz, String sql, Object[] args) {
        mClass = clazz;
        mSql = sql;
        mArgs = args;
    }

    /** Every row of the result, in cursor order; empty when there is none. */
    public List<T> get() {
        List<T> results = new ArrayList<T>();
        Cursor c = Sprinkles.getDatabase().rawQuery(mSql, DataResolver.toSqlArgs(mArgs));
        try {
            while (c.moveToNext()) {
                results.add(DataResolver.getResultFromCursor(mClass, c));
            }
        } finally {
            c.close();
        }
        return results;
    }
}
