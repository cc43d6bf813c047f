// Stand-in for leanback's ListRow: a row that shows the items of an ObjectAdapter in a horizontal list.
package androidx.leanback.widget;

public class ListRow extends Row {
    private final ObjectAdapter adapter;
    private CharSequence contentDescription;

    public ListRow(HeaderItem header, ObjectAdapter adapter) {
        super(header);
        this.adapter = adapter;
        verify();
    }

    public ListRow(long id, HeaderItem header, ObjectAdapter adapter) {
        super(id, header);
        this.adapter = adapter;
        verify();
    }

    public ListRow(ObjectAdapter adapter) {
        super();
        this.adapter = adapter;
        verify();
    }

    public final ObjectAdapter getAdapter() {
        return adapter;
    }

    private void verify() {
        if (adapter == null) {
            throw new IllegalArgumentException("ObjectAdapter cannot be null");
        }
    }

    public CharSequence getContentDescription() {
        if (contentDescription != null) {
            return contentDescription;
        }
        HeaderItem headerItem = getHeaderItem();
        if (headerItem != null) {
            CharSequence description = headerItem.getContentDescription();
            return description != null ? description : headerItem.getName();
        }
        return null;
    }

    public void setContentDescription(CharSequence contentDescription) {
        this.contentDescription = contentDescription;
    }
}
