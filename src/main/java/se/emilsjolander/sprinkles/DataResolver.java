package se.emilsjolander.sprinkles;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Date;

import se.emilsjolander.sprinkles.annotations.Table;

/**
 * Moves values between model fields and the database.
 * Whole numbers and booleans (0/1) are INTEGER, float and double REAL, String TEXT, Date INTEGER
 * (milliseconds since 1970). Any other type (JsonObject, JsonArray, lists, nested objects) is kept as
 * its JSON text, read back with the field's generic type.
 */
public class DataResolver {

    private static final Gson sGson = new Gson();

    /** The value of @Table, or the simple class name when it is absent or empty. */
    public static String getTableName(Class<? extends QueryResult> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        if (table != null && table.value().length() > 0) {
            return table.value();
        }
        return clazz.getSimpleName();
    }

    static String getSqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    /** The value as it is stored: Long, Double, String or null. */
    static Object toDbValue(Object value) {
        if (value == null || value instanceof String) {
            return value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return sGson.toJson(value);
    }

    /** Query arguments are bound as text; SQLite applies the column's affinity when comparing. */
    static String[] toSqlArgs(Object[] args) {
        if (args == null) {
            return null;
        }
        String[] sqlArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object value = toDbValue(args[i]);
            sqlArgs[i] = value == null ? null : String.valueOf(value);
        }
        return sqlArgs;
    }

    static Object getFieldValue(ModelInfo.ColumnField column, Object model) {
        try {
            return column.field.get(model);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The stored columns of the model, leaving out dynamic columns and, if asked, the auto-increment one. */
    static ContentValues getContentValues(Model model, boolean withAutoIncrement) {
        ModelInfo info = ModelInfo.from(model.getClass());
        ContentValues values = new ContentValues();
        for (ModelInfo.ColumnField column : info.columns) {
            if (column.isDynamic || (column.isAutoIncrement && !withAutoIncrement)) {
                continue;
            }
            Object value = toDbValue(getFieldValue(column, model));
            if (value == null) {
                values.putNull(column.name);
            } else if (value instanceof Long) {
                values.put(column.name, (Long) value);
            } else if (value instanceof Double) {
                values.put(column.name, (Double) value);
            } else {
                values.put(column.name, (String) value);
            }
        }
        return values;
    }

    /** A new instance filled from the cursor's current row; columns the row lacks keep their defaults. */
    static <T extends QueryResult> T getResultFromCursor(Class<T> clazz, Cursor cursor) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T result = constructor.newInstance();
            for (ModelInfo.ColumnField column : ModelInfo.from(clazz).columns) {
                int index = cursor.getColumnIndex(column.name);
                if (index >= 0) {
                    setField(column.field, result, cursor, index);
                }
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException("Cannot read " + clazz.getName() + " from the cursor", e);
        }
    }

    private static void setField(Field field, Object target, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(target, null);
            }
            return;
        }
        if (type == int.class || type == Integer.class) {
            field.set(target, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(target, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(target, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(target, (byte) cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(target, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(target, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(target, cursor.getDouble(index));
        } else if (type == String.class) {
            field.set(target, cursor.getString(index));
        } else if (type == Date.class) {
            field.set(target, new Date(cursor.getLong(index)));
        } else {
            field.set(target, sGson.fromJson(cursor.getString(index), field.getGenericType()));
        }
    }
}
