package app.eas.alert

import com.symerex.client.connect.core.epg.EpgDataLoader
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.tv.menu.MenuHost
import com.symerex.client.rest.MobiRestSettings
import okhttp3.OkHttpClient

/**
 * The TV emergency-alert listener: what its alert steps read (AlertPlaybackSource, AlertUrlBuilder,
 * AlertListenerSubscriber, the EAN force tune of TaskRunnable kind 11).
 */
class Disposable(
    @JvmField val navigator: MenuHost,
    @JvmField val pendingState: PendingState,
    @JvmField val preferences: PreferencesManager,
    @JvmField val httpClient: OkHttpClient,
    @JvmField val restSettings: MobiRestSettings,
    @JvmField val profileManager: ProfileManager,
    @JvmField val configStore: ClientConfig,
    @JvmField val zaltaLin: EpgDataLoader
) {
    /** Seconds until the next alert poll. */
    @JvmField
    var pollDelaySeconds: Long = 0L

    companion object {
        /** Set once an EAN alert force-tunes its channel. */
        @JvmField
        var alertActive: Boolean = false
    }
}
