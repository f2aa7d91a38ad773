/*
 * Turns a class into the table metadata that Model and Migration build their SQL from: the table
 * name, the ordered column list, the key columns, the auto-increment column and the relation
 * fields. from() builds it once per class by walking the class and its superclasses with
 * reflection, then returns the same instance from a synchronized map, so every caller sees the
 * same lists. clearCache() empties the map, and the next from() rebuilds. Lists are filled in
 * field order, superclass first, and that order becomes the column order of CREATE TABLE and the
 * key order of every WHERE clause.
 */
package se.emilsjolander.sprinkles;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.sprinkles.annotations.AutoGen;
import se.emilsjolander.sprinkles.annotations.AutoIncrement;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.DynamicColumn;
import se.emilsjolander.sprinkles.annotations.Ignore;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.ManyToOne;
import se.emilsjolander.sprinkles.annotations.OneToMany;
import se.emilsjolander.sprinkles.exceptions.IllegalOneToManyColumnException;

/**
 * Table and column metadata of a class, read once by reflection and cached.
 * Fields of the class and of its superclasses are read; static and synthetic fields never map.
 * A field maps to a column when it has @Column (named by it), @DynamicColumn (read only), or when the
 * class has @AutoGen (named after the field). @Ignore excludes a field, and @OneToMany / @ManyToOne
 * fields are relations, not columns.
 */
class ModelInfo {

    /**
     * One mapped field. sqlType comes from DataResolver by the field's Java type, and isKey and
     * isAutoIncrement are never true for a dynamic column.
     */
    static class ColumnField {
        String name;
        String sqlType;
        Field field;
        boolean isKey;
        boolean isAutoIncrement;
        boolean isDynamic;
    }

    static class OneToManyColumnField {
        String manyColumn;
        String oneColumn;
        Class manyModelClass;
        Field field;
    }

    static class ManyToOneColumnField {
        String manyColumn;
        String oneColumn;
        Class<? extends Model> oneModelClass;
        Field field;
    }

    /**
     * Keyed by class, and read and written only inside the two synchronized static methods.
     */
    private static final Map<Class<? extends QueryResult>, ModelInfo> sCache =
            new HashMap<Class<? extends QueryResult>, ModelInfo>();

    String tableName;
    final List<ColumnField> columns = new ArrayList<ColumnField>();
    /**
     * Holds the key columns in the same order as columns. When it is empty, save() always inserts
     * and delete() does nothing.
     */
    final List<ColumnField> keys = new ArrayList<ColumnField>();
    ColumnField autoIncrementField;
    final List<OneToManyColumnField> oneToManyColumns = new ArrayList<OneToManyColumnField>();
    final List<ManyToOneColumnField> manyToOneColumns = new ArrayList<ManyToOneColumnField>();

    /**
     * The first call for a class runs the reflective constructor while holding the class lock, so
     * two threads asking at once share one instance.
     */
    static synchronized ModelInfo from(Class<? extends QueryResult> clazz) {
        ModelInfo info = sCache.get(clazz);
        if (info == null) {
            info = new ModelInfo(clazz);
            sCache.put(clazz, info);
        }
        return info;
    }

    static synchronized void clearCache() {
        sCache.clear();
    }

    private ModelInfo(Class<? extends QueryResult> clazz) {
        tableName = DataResolver.getTableName(clazz);
        boolean autoGen = clazz.isAnnotationPresent(AutoGen.class);
        // superclass fields first, so a table's columns start with the inherited ones
        List<Class<?>> hierarchy = new ArrayList<Class<?>>();
        // Walks up from the class, leaving out Model, Object and anything above them. Example: for
        // Note extends BaseNote extends Model, hierarchy becomes [BaseNote, Note].
        for (Class<?> c = clazz; c != null && c != Model.class && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                // Static, synthetic and @Ignore fields are skipped before any other annotation is
                // looked at, so @Ignore wins over every mapping annotation.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || field.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                // Lets private fields be read and written later by reflection.
                field.setAccessible(true);
                // The checks run in this order, so a field carrying both a relation and a column
                // annotation becomes only the relation, and @DynamicColumn wins over @Column.
                if (field.isAnnotationPresent(OneToMany.class)) {
                    addOneToMany(field);
                } else if (field.isAnnotationPresent(ManyToOne.class)) {
                    addManyToOne(field);
                } else if (field.isAnnotationPresent(DynamicColumn.class)) {
                    addColumn(field, field.getAnnotation(DynamicColumn.class).value(), true);
                } else if (field.isAnnotationPresent(Column.class)) {
                    addColumn(field, field.getAnnotation(Column.class).value(), false);
                } else if (autoGen) {
                    addColumn(field, field.getName(), false);
                }
            }
        }
    }

    private void addColumn(Field field, String name, boolean dynamic) {
        ColumnField column = new ColumnField();
        column.name = name;
        column.sqlType = DataResolver.getSqlType(field.getType());
        column.field = field;
        column.isDynamic = dynamic;
        // @Key and @AutoIncrement on a dynamic column are ignored.
        column.isKey = !dynamic && field.isAnnotationPresent(Key.class);
        column.isAutoIncrement = !dynamic && field.isAnnotationPresent(AutoIncrement.class);
        columns.add(column);
        if (column.isKey) {
            keys.add(column);
        }
        if (column.isAutoIncrement) {
            autoIncrementField = column;
        }
    }

    private void addOneToMany(Field field) {
        // A field of any other type aborts the whole build with IllegalOneToManyColumnException.
        // The constructor throws before put, so from() throws and nothing is cached for that
        // class.
        if (!ModelList.class.isAssignableFrom(field.getType())) {
            throw new IllegalOneToManyColumnException();
        }
        OneToMany annotation = field.getAnnotation(OneToMany.class);
        OneToManyColumnField column = new OneToManyColumnField();
        column.manyColumn = annotation.manyColumn();
        column.oneColumn = annotation.oneColumn();
        column.manyModelClass = typeArgument(field);
        column.field = field;
        oneToManyColumns.add(column);
    }

    @SuppressWarnings("unchecked")
    private void addManyToOne(Field field) {
        ManyToOne annotation = field.getAnnotation(ManyToOne.class);
        ManyToOneColumnField column = new ManyToOneColumnField();
        column.manyColumn = annotation.manyColumn();
        column.oneColumn = annotation.oneColumn();
        // a LazyModel<X> field refers to X, any other field to its own type
        column.oneModelClass = LazyModel.class.isAssignableFrom(field.getType())
                ? typeArgument(field) : (Class<? extends Model>) field.getType();
        column.field = field;
        manyToOneColumns.add(column);
    }

    /** The class given as the first type argument of the field's declared type, e.g. X of ModelList<X>. */
    private static Class typeArgument(Field field) {
        // Example: List<Note> gives Note, while a raw type, a wildcard or a type variable gives
        // null.
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class) arg;
            }
        }
        return null;
    }
}
