/*
 * Exposes the table metadata held by a ModelInfo (table name, columns, keys and both kinds of
 * relation field) through public wrapper classes that read straight through to the wrapped
 * entries. Each getter builds fresh wrapper objects on every call. The static helper turns a
 * model's current key values into a WHERE clause. The upgrade pair compares the declared columns
 * with the live table: buildUpgradeScript produces ALTER TABLE ADD statements for the missing
 * ones, and autoUpgrade runs them on the same database.
 */
package se.emilsjolander.sprinkles;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModelInfoEx {

    public static class ColumnField {
        ModelInfo.ColumnField mInternal;
        ColumnField(ModelInfo.ColumnField field) {
            mInternal = field;
        }
        public String getName(){
            return mInternal.name;
        }
        public String getSqlType() {
            return mInternal.sqlType;
        }
        public Field getField() {
            return mInternal.field;
        }
        public boolean isKey() {
            return mInternal.isKey;
        }
        public boolean isAutoIncrement() {
            return mInternal.isAutoIncrement;
        }
        public boolean isDynamic() {
            return mInternal.isDynamic;
        }
    }

    public static class OneToManyColumnField {
        ModelInfo.OneToManyColumnField mInternal;
        OneToManyColumnField(ModelInfo.OneToManyColumnField field) {
            mInternal = field;
        }
        public String getManyColumn() {
            return mInternal.manyColumn;
        }
        public String getOneColumn() {
            return mInternal.oneColumn;
        }
        public Class getManyModelClass() {
            return mInternal.manyModelClass;
        }
        public Field getField() {
            return mInternal.field;
        }
    }

    public static class ManyToOneColumnField {
        ModelInfo.ManyToOneColumnField mInternal;
        ManyToOneColumnField(ModelInfo.ManyToOneColumnField field) {
            mInternal = field;
        }
        public String getManyColumn() {
            return mInternal.manyColumn;
        }
        public String getOneColumn() {
            return mInternal.oneColumn;
        }
        public Class<? extends Model> getOneModelClass() {
            return mInternal.oneModelClass;
        }
        public Field getField() {
            return mInternal.field;
        }
    }

    public static ModelInfoEx from(Class<? extends QueryResult> clazz) {
        return new ModelInfoEx(ModelInfo.from(clazz));
    }

    ModelInfo mInternal;
    ModelInfoEx(ModelInfo info) {
        this.mInternal = info;
    }

    public ModelInfo getModelInfo() {
        return mInternal;
    }

    public ColumnField getAutoIncrementField() {
        return new ColumnField(mInternal.autoIncrementField);
    }

    /**
     * The wrappers define no equals or hashCode, so set membership is by identity and sets from
     * separate calls never share equal elements.
     */
    public Set<ColumnField> getColumns() {
        Set<ColumnField> columnSet = new HashSet<ColumnField>();
        for (ModelInfo.ColumnField column : mInternal.columns) {
            columnSet.add(new ColumnField(column));
        }
        return columnSet;
    }

    /**
     * Keeps the order of the wrapped key collection, which fixes the order of terms in the WHERE
     * clause built below.
     */
    public List<ColumnField> getKeys() {
        List<ColumnField> keys = new ArrayList<ColumnField>();
        for (ModelInfo.ColumnField column : mInternal.keys) {
            keys.add(new ColumnField(column));
        }
        return keys;
    }

    public Set<OneToManyColumnField> getOnToManyColumns() {
        Set<OneToManyColumnField> columnSet = new HashSet<OneToManyColumnField>();
        for (ModelInfo.OneToManyColumnField column : mInternal.oneToManyColumns) {
            columnSet.add(new OneToManyColumnField(column));
        }
        return columnSet;
    }

    public Set<ManyToOneColumnField> getManyToOneColumns() {
        Set<ManyToOneColumnField> columnSet = new HashSet<ManyToOneColumnField>();
        for (ModelInfo.ManyToOneColumnField column : mInternal.manyToOneColumns) {
            columnSet.add(new ManyToOneColumnField(column));
        }
        return columnSet;
    }

    /**
     * Gives the same result as getAutoIncrementField; both wrap the stored field without a null
     * check.
     */
    public ColumnField getAutoIncrementColumn() {
        return new ColumnField(mInternal.autoIncrementField);
    }

    public String getTableName() {
        return mInternal.tableName;
    }
    
    /** 由各主键字段的当前值拼接where条件 */
    public static String getWhereStatementWithoutAutoIncrementField(Model model) {
        ModelInfoEx modelInfo = ModelInfoEx.from(model.getClass());
        StringBuilder where = new StringBuilder();
        // Each key adds name='value' AND, and the closing 1=1 gives the last AND a right-hand
        // side. Keys id=5 and type a give id='5' AND type='a' AND  1=1, and a model with no keys
        // gives just 1=1, which matches every row.
        for (ModelInfoEx.ColumnField column : modelInfo.getKeys()) {
            where.append(column.getName());
            // Lets private key fields be read by reflection.
            column.getField().setAccessible(true);
            // sqlEscapeString wraps the text in single quotes and doubles any quote inside it; a
            // null value becomes the quoted text null.
            try {
                where.append("=" + DatabaseUtils.sqlEscapeString(String.valueOf(column.getField().get(model))));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            where.append(" AND ");
        }
        where.append(" 1=1 ");
        return where.toString();
    }

    public static void clearCache() {
        ModelInfo.clearCache();
    }

    public List<String> buildUpgradeScript(SQLiteDatabase db) {
        List<String> sqlList = new ArrayList<String>();
        // Only the result's column names are used, and the one-row limit keeps the read small; the
        // names come back even when the table has no rows.
        Cursor c = db.rawQuery("SELECT * FROM "+ mInternal.tableName+" limit 1", null);
        try {
            for (ColumnField columnField : getColumns()) {
                boolean hasBeenCreated = false;
                for (String column : c.getColumnNames()){
                    // Exact, case-sensitive match, so a column stored with different letter case
                    // counts as missing.
                    if (columnField.getName().equals(column)) {
                        hasBeenCreated = true;
                        break;
                    }
                }
                if (!hasBeenCreated) {
                    // Columns are only ever added, never dropped or changed. A table with id and
                    // name, and a model declaring id, name and age INTEGER, yields ALTER TABLE `t`
                    // ADD `age` INTEGER;.
                    sqlList.add(String.format("ALTER TABLE `%s` ADD `%s` %s;", mInternal.tableName, columnField.getName(), getSQLColDescription(columnField)));
                }
            }
        } finally {
            // Runs even if reading the metadata throws, so the cursor is always released.
            c.close();
        }
        return sqlList;
    }

    private String getSQLColDescription(ColumnField columnField) {
        return columnField.getSqlType();
    }

    /**
     * Returns false if building or running any statement throws; statements run before the failure
     * stay applied, since no transaction is opened here.
     */
    public boolean autoUpgrade(SQLiteDatabase db) {
        boolean success = false;
        try {
            List<String> sqlList = buildUpgradeScript(db);
            for(String script : sqlList) {
                if(!TextUtils.isEmpty(script)) {
                    db.execSQL(script);
                }
            }
            success = true;
        }catch(Exception e) {
            e.printStackTrace();
        }
        return success;
    }

}
