package se.emilsjolander.sprinkles;

/**
 * Entry points for reading models. one/many run a full SQL statement whose "?" are bound to args;
 * find and where(..).orderBy(..).find() select whole rows of the model's table.
 */
public final class Query<T extends Model> {

    public enum SortOrder {
        ASC, DESC
    }

    private final Class<T> mClass;
    private String mOrderBy = "";

    private Query(Class<T> clazz) {
        mClass = clazz;
    }

    public static <T extends QueryResult> OneQuery<T> one(Class<T> clazz, String sql, Object... args) {
        return new OneQuery<T>(clazz, sql, args);
    }

    public static <T extends QueryResult> ManyQuery<T> many(Class<T> clazz, String sql, Object... args) {
        return new ManyQuery<T>(clazz, sql, args);
    }

    /** Rows of the table matching the where clause, e.g. find(SearchHistory.class, "type=1"). */
    public static <T extends Model> ModelList<T> find(Class<T> clazz, String where) {
        return ModelList.from(many(clazz, "SELECT * FROM " + DataResolver.getTableName(clazz) + " WHERE " + where).get());
    }

    /** All rows of the table; narrow the order with orderBy, then run with find(). */
    public static <T extends Model> Query<T> where(Class<T> clazz) {
        return new Query<T>(clazz);
    }

    public Query<T> orderBy(String column, SortOrder order) {
        mOrderBy = " ORDER BY " + column + " " + order.name();
        return this;
    }

    public ModelList<T> find() {
        return ModelList.from(many(mClass, "SELECT * FROM " + DataResolver.getTableName(mClass) + mOrderBy).get());
    }
}
