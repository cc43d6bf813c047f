// Stand-in for leanback's Action: an id with up to two labels and an icon, shown as an action button.
package androidx.leanback.widget;

import android.graphics.drawable.Drawable;

public class Action {
    public static final long NO_ID = -1;

    private long id = NO_ID;
    private Drawable icon;
    private CharSequence label1;
    private CharSequence label2;

    public Action(long id) {
        this(id, "");
    }

    public Action(long id, CharSequence label) {
        this(id, label, null);
    }

    public Action(long id, CharSequence label1, CharSequence label2) {
        this(id, label1, label2, null);
    }

    public Action(long id, CharSequence label1, CharSequence label2, Drawable icon) {
        setId(id);
        setLabel1(label1);
        setLabel2(label2);
        setIcon(icon);
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final long getId() {
        return id;
    }

    public final void setLabel1(CharSequence label) {
        label1 = label;
    }

    public final CharSequence getLabel1() {
        return label1;
    }

    public final void setLabel2(CharSequence label) {
        label2 = label;
    }

    public final CharSequence getLabel2() {
        return label2;
    }

    public final void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public final Drawable getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return (label1 != null ? label1.toString() : "") + (label2 != null && label2.length() > 0 ? " " + label2 : "");
    }
}
