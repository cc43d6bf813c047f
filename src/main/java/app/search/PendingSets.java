/*
 * Its constructor creates three empty linked hash sets and keeps none of them.
 */
package app.search;

import java.util.LinkedHashSet;

public final class PendingSets {
    public PendingSets() {
        new LinkedHashSet();
        new LinkedHashSet();
        new LinkedHashSet();
    }
}
