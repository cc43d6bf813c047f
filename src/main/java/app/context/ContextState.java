/*
 * Mutable holder pairing a fixed Android Context with a ready flag, which starts false, and a
 * label.
 */
package app.context;

import android.content.Context;

public final class ContextState {
    public final Context context;
    public boolean ready = false;
    public String label;

    public ContextState(Context context) {
        this.context = context;
    }
}
