// Stand-in for androidx.sqlite.db.SupportSQLiteQuery (androidx sqlite): a query's SQL and the way
// it binds its arguments.
package androidx.sqlite.db;

/**
 * The real interface also has getArgCount.
 */
public interface SupportSQLiteQuery {
    String getSql();

    void bindTo(SupportSQLiteProgram statement);
}
