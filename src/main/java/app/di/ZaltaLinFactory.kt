/*
 * Creates a new EpgDataLoader on every get from the guide API, login controller, IP location
 * manager, EPG DMA manager, profile manager and EPG Room database.
 */
package app.di

import android.content.Context
import app.inject.Factory
import com.symerex.client.connect.core.epg.EpgDataLoader
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.location.IpLocationManager
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.room.EPGRoomDatabase
import com.symerex.client.rest.GuideAPI
import javax.inject.Provider

/**
 * The providers are typed, so their values need no casts, unlike those in FavoritesManagerFactory.
 */
class ZaltaLinFactory(
    private val module: AppContextModule,
    private val contextProvider: Provider<Context>,
    private val guideApiProvider: Provider<GuideAPI>,
    private val loginControllerProvider: Provider<LoginController>,
    private val locationManagerProvider: Provider<IpLocationManager>,
    private val epgDmaManagerProvider: Provider<EpgDmaManager>,
    private val profileManagerProvider: Provider<ProfileManager>,
    private val databaseProvider: Provider<EPGRoomDatabase>
) : Factory<Any> {
    /**
     * Every provider is resolved before the loader is constructed, in declaration order, so a
     * failing provider stops construction before EpgDataLoader is called.
     */
    override fun get(): Any {
        val ctx = contextProvider.get()
        val api = guideApiProvider.get()
        val loginController = loginControllerProvider.get()
        val locationManager = locationManagerProvider.get()
        val epgDmaManager = epgDmaManagerProvider.get()
        val profileManager = profileManagerProvider.get()
        val database = databaseProvider.get()

        // Arguments are positional, so their order must match EpgDataLoader's constructor; the
        // context comes from module.context.
        return EpgDataLoader(
            module.context,
            api,
            loginController,
            locationManager,
            epgDmaManager,
            profileManager,
            database
        )
    }

}
