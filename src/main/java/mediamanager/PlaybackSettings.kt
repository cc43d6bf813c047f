package mediamanager

import app.flags.FeatureFlags2
import com.arvigwifi.tv.platform.R

/** The player's settings that a tester may override. */
object PlaybackSettings {
    /** Silent retry of a failed stream forced on by the override, whatever the client config restricts. */
    @JvmStatic
    fun isRetryEnabled(): Boolean = FeatureFlags2.readFlag(R.string.pref_config_playback_retry) == true
}
