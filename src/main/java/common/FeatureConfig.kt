/*
 * Answers the main menu's VOD switch by asking the playback access check on every call, so nothing
 * is cached here.
 */
package common

import app.playback.PlaybackAccess

/**
 * Feature switches the TV main menu reads: VOD counts as enabled when the user may watch VOD
 * where they are (PlaybackAccess.isVodAllowedForUser).
 */
object FeatureConfig {
    @JvmStatic
    fun isVodEnabled(): Boolean = PlaybackAccess.isVodAllowedForUser()
}
