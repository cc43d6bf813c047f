// Stand-in for androidx.sqlite.db.SupportSQLiteStatement (androidx sqlite): a compiled SQL
// statement run again and again with new arguments.
package androidx.sqlite.db;

/**
 * The real interface also has simpleQueryForLong and simpleQueryForString.
 */
public interface SupportSQLiteStatement extends SupportSQLiteProgram {
    void execute();

    int executeUpdateDelete();

    long executeInsert();

    void clearBindings();
}
