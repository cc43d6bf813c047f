// Stand-in for androidx.room.RoomDatabase (androidx room-runtime, not served as a jar): the base
// of a generated Room database. It opens the database through the generated open helper and runs
// the generated DAOs' statements, queries and transactions on it.
package androidx.room;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class RoomDatabase {
    protected volatile SupportSQLiteDatabase mDatabase;
    protected List<Callback> mCallbacks;
    private SupportSQLiteOpenHelper mOpenHelper;
    private boolean mAllowMainThreadQueries;

    public void init(DatabaseConfiguration configuration) {
        mOpenHelper = createOpenHelper(configuration);
        mAllowMainThreadQueries = configuration.allowMainThreadQueries;
        // The tracker built here is discarded, while the library keeps it as the database's
        // invalidation tracker.
        createInvalidationTracker();
    }

    protected abstract SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config);

    protected abstract InvalidationTracker createInvalidationTracker();

    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<>();
    }

    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return java.util.Collections.emptySet();
    }

    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        return java.util.Collections.emptyMap();
    }

    /** Called by the open helper once the database is open. */
    protected void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
    }

    private SupportSQLiteDatabase db() {
        return mOpenHelper.getWritableDatabase();
    }

    /** Queries on the main thread are refused unless the builder allowed them. */
    public void assertNotMainThread() {
        if (!mAllowMainThreadQueries && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    /**
     * This checks nothing, while the library throws when a suspending transaction's id is set but
     * no transaction is open.
     */
    public void assertNotSuspendingTransaction() {
    }

    public SupportSQLiteStatement compileStatement(String sql) {
        assertNotMainThread();
        return db().compileStatement(sql);
    }

    public Cursor query(SupportSQLiteQuery query) {
        assertNotMainThread();
        return db().query(query);
    }

    public void beginTransaction() {
        assertNotMainThread();
        // The library also syncs the tracker's triggers before it begins a transaction; nothing is
        // synced here.
        db().beginTransaction();
    }

    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    public void endTransaction() {
        db().endTransaction();
    }

    /** Told when the database is created or opened. */
    public abstract static class Callback {
    }

    /** Sets up and builds a database. */
    public static class Builder<T extends RoomDatabase> {
        private final Context mContext;
        private final Class<T> mDatabaseClass;
        private final String mName;
        private boolean mAllowMainThreadQueries;
        private boolean mRequireMigration = true;

        Builder(Context context, Class<T> klass, String name) {
            mContext = context;
            mDatabaseClass = klass;
            mName = name;
        }

        public Builder<T> allowMainThreadQueries() {
            mAllowMainThreadQueries = true;
            return this;
        }

        public Builder<T> fallbackToDestructiveMigration() {
            mRequireMigration = false;
            return this;
        }

        public T build() {
            T database;
            // This uses the binary name plus _Impl, so a nested class gives Outer$Db_Impl where
            // the library joins canonical names with underscores into Outer_Db_Impl; unlike the
            // library, it also never refuses a null context.
            String implName = mDatabaseClass.getName() + "_Impl";
            try {
                @SuppressWarnings("unchecked")
                Class<T> implClass = (Class<T>) Class.forName(implName, true, mDatabaseClass.getClassLoader());
                database = implClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + implName, e);
            }
            database.init(new DatabaseConfiguration(mContext, mName, new FrameworkSQLiteOpenHelperFactory(),
                    mAllowMainThreadQueries, mRequireMigration));
            return database;
        }
    }
}
