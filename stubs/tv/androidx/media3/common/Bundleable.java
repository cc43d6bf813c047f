// Stand-in for media3's Bundleable: an object that can be saved to and restored from a Bundle.
package androidx.media3.common;

import android.os.Bundle;

public interface Bundleable {
    interface Creator<T extends Bundleable> {
        T fromBundle(Bundle bundle);
    }

    /** Saves this object; the types here that can't be saved say so. */
    default Bundle toBundle() {
        // In media3 toBundle has no default body, so every Bundleable must save itself; here an
        // implementer may leave it out and the call throws.
        throw new UnsupportedOperationException(getClass().getName() + " cannot be saved to a Bundle");
    }
}
