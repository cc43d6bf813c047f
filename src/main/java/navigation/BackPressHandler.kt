/*
 * Runs exactly one of the two callbacks, chosen by whether a session exists, and never lets the
 * press fall through to other handlers.
 */
package navigation

import mediasession.PlaybackSession

/** What a back press does in the player. */
object BackPressHandler {

    /**
     * With a session the playback is ended and cleared ([clear]); without one only the player is
     * hidden ([hide]). The press is always taken.
     */
    @JvmStatic
    fun handle(clear: () -> Unit, hide: () -> Unit, session: PlaybackSession?): Boolean {
        // A null session counts as no playback, so only hide runs and clear is skipped.
        if (session != null) clear() else hide()
        return true
    }
}
