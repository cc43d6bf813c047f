/*
 * Base of a chain of item fillers. Each filter holds the next one, but apply runs only this
 * filter's fillItem, so reaching the next filter is up to the subclass.
 */
package filters;

import app.tiles2.TileList;

/**
 * What a module list hands its item presenters: the tile list the items come from, and how to
 * fill in an item's list details (name, section, template) for the navigation logs. Filters chain:
 * the next one can add to what this one filled.
 */
public abstract class ContentFilter {
    public final ContentFilter next;

    public ContentFilter(ContentFilter next) {
        this.next = next;
    }

    public abstract TileList getTileList();

    public abstract DataListItem fillItem(DataListItem item);

    /** Fills the item's list details from this filter's list. */
    public DataListItem apply(DataListItem item) {
        return fillItem(item);
    }
}
