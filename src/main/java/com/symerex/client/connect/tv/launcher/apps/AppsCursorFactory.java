/*
 * SQLiteDatabase calls this CursorFactory for each query. It returns a plain SQLiteCursor built
 * from the driver, the edit table name and the query, and does not use the database argument.
 */
package com.symerex.client.connect.tv.launcher.apps;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public final class AppsCursorFactory implements SQLiteDatabase.CursorFactory {
    public AppsCursorFactory() {
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase sQLiteDatabase,
                            SQLiteCursorDriver cursorDriver, String str, SQLiteQuery query) {
        return new SQLiteCursor(cursorDriver, str, query);
    }
}
