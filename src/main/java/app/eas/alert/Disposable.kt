/*
 * Builds the emergency-alert listener for the TV face from the dependency graph and hands each
 * alert it receives to a deferred AlertPlaybackSource. start wires in the REST client, the EAS
 * service, preferences, config and the EPG loader, and it subscribes only when the profile has a
 * FIPS code; otherwise the listener comes back idle. dispose ends it through AlertHandler's
 * release, and alertActive is static state that every listener shares.
 */
package app.eas.alert

import alerts.AlertHandler
import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.eas.rest.EAS
import com.symerex.client.connect.core.epg.EpgDataLoader
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.tv.TvMainFragment
import com.symerex.client.connect.tv.menu.MenuHost
import com.symerex.client.rest.MobiRestSettings
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Supplier
import okhttp3.OkHttpClient

/**
 * The TV emergency-alert listener: polls the alerts of the profile's FIPS code and renders each alert in force
 * (AlertPlaybackSource: its sound downloaded, then EasAlertFragment over the TV face); also what its alert steps read
 * (AlertUrlBuilder, AlertListenerSubscriber, the EAN force tune of TaskRunnable kind 11).
 */
class Disposable(
    @JvmField val navigator: MenuHost,
    @JvmField val pendingState: PendingState,
    @JvmField val preferences: PreferencesManager,
    @JvmField val httpClient: OkHttpClient,
    @JvmField val restSettings: MobiRestSettings,
    profileManager: ProfileManager,
    @JvmField val configStore: ClientConfig,
    @JvmField val zaltaLin: EpgDataLoader,
    eas: EAS
) : AlertHandler(eas, configStore, profileManager) {
    /** Seconds until the next alert poll. */
    @JvmField
    var pollDelaySeconds: Long = 0L

    /**
     * defer builds a new AlertPlaybackSource for each subscription to the returned Completable,
     * not one per call; the cast only fixes the Supplier's generic type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun processAlert(alert: Alert, fipsCode: String): Completable =
        Completable.defer(AlertPlaybackSource(this, alert) as Supplier<CompletableSource>)

    /**
     * Nothing needs preparing before alerts are processed, so this completes at once.
     */
    override fun prepare(): Completable = Completable.complete()

    /** Stops the listener (its holder, the TV face's ComponentProvider, disposes it). */
    fun dispose() = release()

    companion object {
        /** Set once an EAN alert force-tunes its channel. */
        @JvmField
        var alertActive: Boolean = false

        /** The listener of the TV face [host], polling the active profile's FIPS code (its EAS area) when it has one. */
        @JvmStatic
        fun start(host: TvMainFragment): Disposable {
            val deps = AppManager.dependencies as DependencyComponent
            val connector = deps.restConnector
            val listener = Disposable(host.uiController, PendingState(host, host.uiController), PreferencesManager.getInstance(),
                connector.getHttpClient(), deps.restSettingsProvider.get(), deps.profileManager, CoreServices.getClientConfig(),
                deps.epgDataLoader, connector.getNewService(EAS::class.java))
            // The FIPS code comes from the profile's extended properties, read once when the
            // listener starts.
            val fipsCode = deps.profileManager.getExtendedProperty("fips_code")
            // An empty or absent fips_code leaves the listener unsubscribed, so no alerts are
            // polled for that profile.
            if (StringUtils.isNotEmpty(fipsCode)) listener.subscribe(fipsCode)
            return listener
        }
    }
}
