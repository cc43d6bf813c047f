// Stand-in for leanback's Row: a row of a rows fragment, with an optional header.
package androidx.leanback.widget;

public class Row {
    private HeaderItem headerItem;
    private long id = ObjectAdapter.NO_ID;

    public Row(long id, HeaderItem headerItem) {
        setId(id);
        setHeaderItem(headerItem);
    }

    public Row(HeaderItem headerItem) {
        setHeaderItem(headerItem);
    }

    public Row() {
    }

    public final HeaderItem getHeaderItem() {
        return headerItem;
    }

    public final void setHeaderItem(HeaderItem headerItem) {
        this.headerItem = headerItem;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final long getId() {
        // Falls back to the header's id even after an explicit setId(NO_ID), where leanback would
        // return NO_ID.
        if (id == ObjectAdapter.NO_ID && headerItem != null) {
            return headerItem.getId();
        }
        return id;
    }

    public boolean isRenderedAsRowView() {
        return true;
    }
}
