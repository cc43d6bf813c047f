// Stand-in for leanback's HeaderItem: the id and name shown in a row's header.
package androidx.leanback.widget;

public class HeaderItem {
    private final long id;
    private final String name;
    private CharSequence description;
    private CharSequence contentDescription;

    public HeaderItem(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public HeaderItem(String name) {
        this(ObjectAdapter.NO_ID, name);
    }

    public final long getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public CharSequence getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(CharSequence contentDescription) {
        this.contentDescription = contentDescription;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    public CharSequence getDescription() {
        return description;
    }
}
