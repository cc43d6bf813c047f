/*
 * Groups the preference overrides by area; the Display answer is always null, so the feature flags
 * decide.
 */
package preferences

/** The user's own app preferences that override feature flags. */
object AppPreferences {
    object Display {
        /** Whether the user chose to see channel numbers; null while no choice was made (nothing in the app sets one). */
        @JvmStatic fun displayChannelNumber(): Boolean? = null
    }
}
