// Stand-in for androidx.core.content.ContextCompat (androidx core, not served as a jar).
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    protected ContextCompat() {
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
