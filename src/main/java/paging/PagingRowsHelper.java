/*
 * Holds its presenter, given once at construction, as a final untyped field.
 */
package paging;

/** Loads more rows as focus nears the end; the presenter is what loads the pages. */
public abstract class PagingRowsHelper {
    public final Object presenter;

    public PagingRowsHelper(Object presenter) {
        this.presenter = presenter;
    }
}
