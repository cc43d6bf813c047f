// Stand-in for androidx sqlite-framework's FrameworkSQLiteOpenHelper: Android's SQLiteOpenHelper
// driving a SupportSQLiteOpenHelper.Callback.
package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

final class FrameworkSQLiteOpenHelper implements SupportSQLiteOpenHelper {
    private final SQLiteOpenHelper mDelegate;
    private FrameworkSQLiteDatabase mWrapped;

    FrameworkSQLiteOpenHelper(final Configuration configuration) {
        final Callback callback = configuration.callback;
        // No DatabaseErrorHandler is passed here, so corruption never reaches the callback,
        // whereas the real helper passes one that calls onCorruption.
        mDelegate = new SQLiteOpenHelper(configuration.context, configuration.name, null, callback.version) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                callback.onConfigure(wrap(db));
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                callback.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onDowngrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                callback.onOpen(wrap(db));
            }
        };
    }

    private synchronized FrameworkSQLiteDatabase wrap(SQLiteDatabase db) {
        if (mWrapped == null || mWrapped.mDb != db) mWrapped = new FrameworkSQLiteDatabase(db);
        return mWrapped;
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        return wrap(mDelegate.getWritableDatabase());
    }

    @Override
    public void close() {
        mDelegate.close();
    }
}
