/*
 * Forwards flag reads and the pre-playback reload to FeatureFlags2 and adds no caching or defaults
 * of its own.
 */
package debug

import app.flags.FeatureFlags2

/** The debug preference overrides the TV player reads: the app's feature-flag overrides. */
object DebugPreferences {
    /** The override stored under the key the string resource holds, null when not set or disabled. */
    @JvmStatic
    fun readFlag(resId: Int): Boolean? = FeatureFlags2.readFlag(resId)

    /** Reads the overrides in before playback starts. */
    object Loader {
        @JvmStatic
        fun load() = FeatureFlags2.Loader.refresh()
    }
}
