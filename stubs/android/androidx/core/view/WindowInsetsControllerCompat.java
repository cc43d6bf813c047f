// Stand-in for androidx.core.view.WindowInsetsControllerCompat (androidx core): the platform
// WindowInsetsController.
package androidx.core.view;

import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {
    private final WindowInsetsController mController;

    /**
     * Wraps a platform controller, unlike androidx's public (Window, View) constructor.
     */
    WindowInsetsControllerCompat(WindowInsetsController controller) {
        mController = controller;
    }

    public void hide(int types) {
        mController.hide(types);
    }
}
