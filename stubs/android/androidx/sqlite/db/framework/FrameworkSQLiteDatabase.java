// Stand-in for androidx sqlite-framework's FrameworkSQLiteDatabase: a SupportSQLiteDatabase over
// Android's SQLiteDatabase.
package androidx.sqlite.db.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

final class FrameworkSQLiteDatabase implements SupportSQLiteDatabase {
    final SQLiteDatabase mDb;

    FrameworkSQLiteDatabase(SQLiteDatabase db) {
        mDb = db;
    }

    @Override
    public void execSQL(String sql) {
        mDb.execSQL(sql);
    }

    @Override
    public Cursor query(String sql) {
        return mDb.rawQuery(sql, null);
    }

    /** Binds the query's arguments through a compiled program, as the library does, and runs it. */
    @Override
    public Cursor query(final SupportSQLiteQuery query) {
        return mDb.rawQueryWithFactory((db, driver, editTable, sqLiteQuery) -> {
            query.bindTo(new FrameworkSQLiteProgram(sqLiteQuery));
            return new android.database.sqlite.SQLiteCursor(driver, editTable, sqLiteQuery);
        }, query.getSql(), new String[0], null);
    }

    @Override
    public SupportSQLiteStatement compileStatement(String sql) {
        return new FrameworkSQLiteStatement(mDb.compileStatement(sql));
    }

    @Override
    public void beginTransaction() {
        mDb.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        mDb.endTransaction();
    }

    @Override
    public boolean inTransaction() {
        return mDb.inTransaction();
    }

    @Override
    public int getVersion() {
        return mDb.getVersion();
    }

    @Override
    public void setVersion(int version) {
        mDb.setVersion(version);
    }
}
