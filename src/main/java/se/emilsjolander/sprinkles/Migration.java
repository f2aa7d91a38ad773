package se.emilsjolander.sprinkles;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of the schema. Each migration added to Sprinkles raises the database version by one;
 * a new database runs every step, an older one the steps it has not run yet.
 */
public class Migration {

    private final List<String> mStatements = new ArrayList<String>();

    /**
     * Creates the model's table with its stored columns (dynamic columns are left out). An
     * @AutoIncrement column becomes INTEGER PRIMARY KEY AUTOINCREMENT; otherwise the @Key columns
     * form the primary key.
     */
    public void createTable(Class<? extends Model> clazz) {
        ModelInfo info = ModelInfo.from(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(info.tableName).append("(");
        boolean first = true;
        for (ModelInfo.ColumnField column : info.columns) {
            if (column.isDynamic) {
                continue;
            }
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(column.name).append(" ").append(column.sqlType);
            if (column.isAutoIncrement) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        if (info.autoIncrementField == null && !info.keys.isEmpty()) {
            sql.append(", PRIMARY KEY(");
            for (int i = 0; i < info.keys.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(info.keys.get(i).name);
            }
            sql.append(")");
        }
        mStatements.add(sql.append(")").toString());
    }

    void execute(SQLiteDatabase db) {
        for (String sql : mStatements) {
            db.execSQL(sql);
        }
    }
}
