// Stand-in for androidx.room.SharedSQLiteStatement (androidx room-runtime): one compiled statement
// that a DAO reuses, lent out by acquire() and given back by release().
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class SharedSQLiteStatement {
    private final RoomDatabase mDatabase;
    private SupportSQLiteStatement mStmt;
    private boolean mLent;

    public SharedSQLiteStatement(RoomDatabase database) {
        mDatabase = database;
    }

    protected abstract String createQuery();

    public SupportSQLiteStatement acquire() {
        mDatabase.assertNotMainThread();
        // The lent flag is a plain field here, while the library claims the cached statement with
        // an atomic compare-and-set.
        if (mLent) return mDatabase.compileStatement(createQuery());
        mLent = true;
        if (mStmt == null) mStmt = mDatabase.compileStatement(createQuery());
        return mStmt;
    }

    public void release(SupportSQLiteStatement statement) {
        if (statement == mStmt) mLent = false;
    }
}
