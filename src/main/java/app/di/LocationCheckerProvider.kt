/*
 * Builds a new IpLocationManager on each get(). It resolves the context, device info, location
 * checker, client config, profile manager and login controller from injected providers, and takes
 * a DMA service and the app lifecycle from static AppManager state. Every provider is asked again
 * on each call, so whether those dependencies are shared depends on the providers, not on this
 * class.
 */
package app.di

import android.content.Context
import app.inject.Factory
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.location.IpLocationManager
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.DeviceInfo2
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.platform.core.rest.DmaServiceApi
import javax.inject.Provider

class LocationCheckerProvider(
    @JvmField val holder: AppManagerHolder,
    @JvmField val contextProvider: Provider<Context>,
    @JvmField val deviceInfoProvider: Provider<DeviceInfo2>,
    @JvmField val locationCheckerProvider: Provider<LocationChecker>,
    @JvmField val clientConfigProvider: Provider<ClientConfig>,
    @JvmField val profileManagerProvider: Provider<ProfileManager>,
    @JvmField val loginControllerProvider: Provider<LoginController>
) : Factory<Any> {
    override fun get(): Any {
        val ctx = contextProvider.get()
        val deviceInfo = deviceInfoProvider.get()
        val locationChecker = locationCheckerProvider.get()
        val clientConfig = clientConfigProvider.get()
        val profileManager = profileManagerProvider.get()
        val loginController = loginControllerProvider.get()
        // A fresh DmaServiceApi is created from the session's rest connector each time. The !!
        // throws NullPointerException if getNewService returns null, so AppManager.sessionHelper
        // must be usable before get() runs.
        val dmaService = AppManager.sessionHelper.restConnector
            .getNewService(DmaServiceApi::class.java)!!
        // Arguments are positional: the app lifecycle sits between the DMA service and the login
        // controller.
        return IpLocationManager(
            ctx, deviceInfo, locationChecker, clientConfig,
            profileManager, dmaService, AppManager.appLifecycle,
            loginController
        )
    }
}
