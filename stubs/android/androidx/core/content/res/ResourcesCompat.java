// Stand-in for androidx.core.content.res.ResourcesCompat (androidx core, not served as a jar): the
// callback told when a font resource has been loaded.
package androidx.core.content.res;

import android.graphics.Typeface;

public final class ResourcesCompat {
    private ResourcesCompat() {
    }

    public abstract static class FontCallback {
        public abstract void onFontRetrieved(Typeface typeface);

        public abstract void onFontRetrievalFailed(int reason);
    }
}
