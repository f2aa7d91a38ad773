package se.emilsjolander.sprinkles;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A row of the table named by the subclass (see ModelInfo for how fields map to columns).
 * The row is found by the @Key columns.
 */
public abstract class Model implements QueryResult {

    /**
     * Updates the row with the same key, or inserts a new one. After an insert the row id is
     * written into the @AutoIncrement field. Returns false if the insert failed.
     */
    public boolean save() {
        ModelInfo info = ModelInfo.from(getClass());
        SQLiteDatabase db = Sprinkles.getDatabase();
        if (exists()) {
            db.update(info.tableName, DataResolver.getContentValues(this, true), getWhere(info), getWhereArgs(info));
            return true;
        }
        long id = db.insert(info.tableName, null, DataResolver.getContentValues(this, false));
        if (id == -1) {
            return false;
        }
        if (info.autoIncrementField != null) {
            try {
                if (info.autoIncrementField.field.getType() == int.class) {
                    info.autoIncrementField.field.setInt(this, (int) id);
                } else {
                    info.autoIncrementField.field.setLong(this, id);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return true;
    }

    /** Deletes the row with this model's key. */
    public void delete() {
        ModelInfo info = ModelInfo.from(getClass());
        if (info.keys.isEmpty()) {
            return;
        }
        Sprinkles.getDatabase().delete(info.tableName, getWhere(info), getWhereArgs(info));
    }

    /**
     * Whether a row with this key is stored. A model without keys, or whose auto-increment key is
     * still 0, has none.
     */
    boolean exists() {
        ModelInfo info = ModelInfo.from(getClass());
        if (info.keys.isEmpty()) {
            return false;
        }
        if (info.autoIncrementField != null
                && ((Number) DataResolver.getFieldValue(info.autoIncrementField, this)).longValue() == 0) {
            return false;
        }
        Cursor c = Sprinkles.getDatabase().rawQuery("SELECT 1 FROM " + info.tableName
                + " WHERE " + getWhere(info) + " LIMIT 1", getWhereArgs(info));
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private static String getWhere(ModelInfo info) {
        StringBuilder where = new StringBuilder();
        for (ModelInfo.ColumnField key : info.keys) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(key.name).append("=?");
        }
        return where.toString();
    }

    private String[] getWhereArgs(ModelInfo info) {
        Object[] args = new Object[info.keys.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = DataResolver.getFieldValue(info.keys.get(i), this);
        }
        return DataResolver.toSqlArgs(args);
    }
}
