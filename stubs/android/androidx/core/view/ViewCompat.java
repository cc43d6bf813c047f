// Stand-in for androidx.core.view.ViewCompat (androidx core, not served as a jar): the platform's
// own View calls, reached the way the compat library names them.
package androidx.core.view;

import android.view.ContentInfo;
import android.view.View;
import android.view.WindowInsetsController;

public class ViewCompat {
    protected ViewCompat() {
    }

    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }

    public static void setImportantForAccessibility(View view, int mode) {
        view.setImportantForAccessibility(mode);
    }

    /** Offers the content to the view; returns what it did not take (null when it took it all). */
    public static ContentInfoCompat performReceiveContent(View view, ContentInfoCompat payload) {
        // Calls the platform method directly, so it needs API 31, unlike androidx, which handles
        // older versions itself.
        ContentInfo rest = view.performReceiveContent(payload.toContentInfo());
        return rest == null ? null : ContentInfoCompat.toContentInfoCompat(rest);
    }

    /** The controller of the window the view is in, or null when it is in none. */
    public static WindowInsetsControllerCompat getWindowInsetsController(View view) {
        WindowInsetsController controller = view.getWindowInsetsController();
        return controller == null ? null : new WindowInsetsControllerCompat(controller);
    }
}
