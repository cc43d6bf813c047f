package app.imageload

/**
 * Tells whether remote playback actions are currently blocked.
 */
interface PlaybackBlocker {
    /**
     * True while remote play and seek actions must be ignored.
     */
    val isBlocked: Boolean
}
