/*
 * Holds a leanback Row and its position, both fixed once the constructor sets them.
 */
package rowevents;

import androidx.leanback.widget.Row;

/** A row that expanded or collapsed, and its position in the rows. */
public final class RowEvent {
    public final Row row;
    public final int position;

    public RowEvent(Row row, int position) {
        this.row = row;
        this.position = position;
    }
}
