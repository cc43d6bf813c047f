// Stand-in for androidx.sqlite.db.SupportSQLiteOpenHelper (androidx sqlite): opens (creating or
// upgrading) a database and hands it out.
package androidx.sqlite.db;

import android.content.Context;

/**
 * The real interface also has getReadableDatabase, getDatabaseName and
 * setWriteAheadLoggingEnabled; this stub declares none of them.
 */
public interface SupportSQLiteOpenHelper {
    SupportSQLiteDatabase getWritableDatabase();

    void close();

    /** Creates, upgrades and opens the database of a helper. */
    abstract class Callback {
        public final int version;

        public Callback(int version) {
            this.version = version;
        }

        public void onConfigure(SupportSQLiteDatabase db) {
        }

        public abstract void onCreate(SupportSQLiteDatabase db);

        public abstract void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion);

        public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            throw new android.database.sqlite.SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
        }

        public void onOpen(SupportSQLiteDatabase db) {
        }
    }

    /** What a helper opens: a context, a file name (null for an in-memory database) and its callback. */
    final class Configuration {
        public final Context context;
        public final String name;
        public final Callback callback;

        Configuration(Context context, String name, Callback callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static final class Builder {
            private final Context mContext;
            private String mName;
            private Callback mCallback;

            Builder(Context context) {
                mContext = context;
            }

            public Builder name(String name) {
                mName = name;
                return this;
            }

            public Builder callback(Callback callback) {
                mCallback = callback;
                return this;
            }

            public Configuration build() {
                if (mCallback == null) throw new IllegalArgumentException("Must set a callback to create the configuration.");
                if (mContext == null) throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
                return new Configuration(mContext, mName, mCallback);
            }
        }
    }

    /** Makes helpers. */
    interface Factory {
        SupportSQLiteOpenHelper create(Configuration configuration);
    }
}
