// Stand-in for androidx.core.view.WindowInsetsCompat (androidx core): the platform WindowInsets.
package androidx.core.view;

import android.view.WindowInsets;

public class WindowInsetsCompat {
    private final WindowInsets mInsets;

    /**
     * No public way to build one here, unlike androidx's toWindowInsetsCompat.
     */
    private WindowInsetsCompat(WindowInsets insets) {
        mInsets = insets;
    }

    public int getSystemWindowInsetLeft() {
        return mInsets.getSystemWindowInsetLeft();
    }

    public int getSystemWindowInsetRight() {
        return mInsets.getSystemWindowInsetRight();
    }

    /** Kinds of insets. */
    public static final class Type {
        private Type() {
        }

        public static int ime() {
            return WindowInsets.Type.ime();
        }
    }
}
