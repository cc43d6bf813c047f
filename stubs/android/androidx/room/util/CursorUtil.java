// Stand-in for androidx.room.util.CursorUtil (androidx room-runtime): column lookups for the
// generated DAOs.
package androidx.room.util;

import android.database.Cursor;

public final class CursorUtil {
    private CursorUtil() {
    }

    /** The index of the column, also when the query named it `name`; throws if there is none. */
    public static int getColumnIndexOrThrow(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        if (index < 0) index = c.getColumnIndex("`" + name + "`");
        // No suffix search follows here, while on API 25 and lower the library also accepts a
        // column whose name ends in a dot plus name.
        if (index >= 0) return index;
        throw new IllegalArgumentException("column '" + name + "' does not exist. Available columns: "
                + java.util.Arrays.toString(c.getColumnNames()));
    }
}
