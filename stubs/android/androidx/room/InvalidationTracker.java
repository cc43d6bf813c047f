// Stand-in for androidx.room.InvalidationTracker (androidx room-runtime): the tables a database
// tracks. Nothing here observes them, so it keeps only their names.
package androidx.room;

import java.util.Map;
import java.util.Set;

public class InvalidationTracker {
    final String[] mTableNames;

    public InvalidationTracker(RoomDatabase database, Map<String, String> shadowTablesMap,
            Map<String, Set<String>> viewTables, String... tableNames) {
        // The database and both maps are ignored here, while the library uses them to watch tables
        // and views.
        mTableNames = tableNames;
    }
}
