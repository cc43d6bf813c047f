// Stand-in for androidx.sqlite.db.SupportSQLiteProgram (androidx sqlite, not served as a jar): a
// statement or query whose ? arguments get bound by index from 1.
package androidx.sqlite.db;

/**
 * Unlike the real interface, this one is not Closeable and has no clearBindings.
 */
public interface SupportSQLiteProgram {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);
}
