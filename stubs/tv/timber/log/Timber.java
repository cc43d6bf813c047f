// Stand-in for Timber (timber.log.Timber): logs through android.util.Log.
package timber.log;

import android.util.Log;

/**
 * Always logs errors to android.util.Log with tag "Timber", unlike Timber, which uses only planted
 * trees.
 */
public final class Timber {
    private Timber() {
    }

    public static void e(Throwable t, String message, Object... args) {
        Log.e("Timber", String.format(message, args), t);
    }
}
