/*
 * A static helper that cannot be instantiated; it finds where an item sits in a leanback ListRow's
 * adapter.
 */
package rowutils;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.symerex.client.connect.core.datasources.ContentData;

/** Positions of items in rows. */
public final class RowPositions {
    private RowPositions() {
    }

    /** The item's position in the row's adapter, -1 when the row is missing or lacks it. */
    public static int indexOf(ContentData data, ListRow row) {
        if (row == null || row.getAdapter() == null) {
            return -1;
        }
        ObjectAdapter adapter = row.getAdapter();
        for (int i = 0; i < adapter.size(); i++) {
            // Checks identity first, then equals when data is not null, so a null data matches
            // only a null slot. The first match wins, so with duplicates the lowest index is
            // returned.
            if (adapter.get(i) == data || (data != null && data.equals(adapter.get(i)))) {
                return i;
            }
        }
        return -1;
    }
}
