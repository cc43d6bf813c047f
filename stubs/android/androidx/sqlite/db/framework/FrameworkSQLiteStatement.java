// Stand-in for androidx sqlite-framework's FrameworkSQLiteStatement: a SupportSQLiteStatement over
// Android's SQLiteStatement.
package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * The real class also has simpleQueryForLong and simpleQueryForString.
 */
final class FrameworkSQLiteStatement extends FrameworkSQLiteProgram implements SupportSQLiteStatement {
    private final SQLiteStatement mStatement;

    FrameworkSQLiteStatement(SQLiteStatement statement) {
        super(statement);
        mStatement = statement;
    }

    @Override
    public void execute() {
        mStatement.execute();
    }

    @Override
    public int executeUpdateDelete() {
        return mStatement.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        return mStatement.executeInsert();
    }

    @Override
    public void clearBindings() {
        mStatement.clearBindings();
    }
}
