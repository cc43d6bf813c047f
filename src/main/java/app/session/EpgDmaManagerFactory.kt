/*
 * Factory that gets an EpgDmaManager from instanceId, cast to AppManagerHolder, passing in
 * managers taken from the location, profile and preferences providers. A null or differently typed
 * instanceId only fails when get() is called, not at construction.
 */
package app.session

import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.location.IpLocationManager
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.PreferencesManager
import app.di.AppManagerHolder
import app.inject.Factory
import javax.inject.Provider

class EpgDmaManagerFactory(private val instanceId: Any?,
                           private val ipLocationManagerProvider: Provider<IpLocationManager>,
                           private val profileManagerProvider: Provider<ProfileManager>,
                           private val sharedPrefsManagerProvider: Provider<PreferencesManager>) : Factory<EpgDmaManager> {
    override fun get(): EpgDmaManager {
        // The providers are read on each call, in location, profile, preferences order, matching
        // provideEpgDmaManager's parameters.
        val instance: EpgDmaManager = (instanceId as AppManagerHolder).provideEpgDmaManager(ipLocationManagerProvider.get(), profileManagerProvider.get(), sharedPrefsManagerProvider.get())
        return instance
    }
}
