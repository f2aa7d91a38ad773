package se.emilsjolander.sprinkles;

public class QueryEx {
    /**
     * If the text starts with "select", in any case, it runs unchanged as the full query.
     * Otherwise it is prefixed, so "age > ?" becomes "select * from <table> where age > ?".
     */
    public static <T extends Model>ModelList<T> find(
            Class<T> modelClazz, String where, Object... args) {
        String sql;
        if (where.trim().toLowerCase().startsWith("select")) {
            sql = where;
        } else {
            String table = DataResolver.getTableName(modelClazz);
            sql = "select * from "+table+" where "+where;
        }
        return ModelList.from(Query.many(modelClazz, sql, args).get());
    }

    /**
     * Same query rule as find, but returns the single result of Query.one.
     */
    public static <T extends Model>T findSingle(
            Class<T> modelClazz, String where, Object... args) {
        String sql;
        if (where.trim().toLowerCase().startsWith("select")) {
            sql = where;
        } else {
            String table = DataResolver.getTableName(modelClazz);
            sql = "select * from "+table+" where "+where;
        }
        return Query.one(modelClazz, sql, args).get();
    }
}
