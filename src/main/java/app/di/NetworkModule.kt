/*
 * Builds the REST settings and a MobiRestConnector with its interceptor chains.
 * provideHttpSettings uses a feature flag to choose plain HTTP or HTTPS and passes the result
 * through createSettings. buildConnector adds a cache and IPv6-aware DNS, then app interceptors,
 * then network interceptors, several switched by flags read on each call. AppManager.dependencies
 * must be a DependencyComponent when buildConnector runs.
 */
package app.di

import android.content.Context
import app.flags.FeatureFlags2
import app.interceptor.DisasterModeInterceptor
import app.interceptor.DisasterRecoveryInterceptor
import app.interceptor.HttpCacheInterceptor
import app.interceptor.Ipv6ConnectivityState
import app.interceptor.MockErrorInterceptor
import app.interceptor.NetworkManagerInterceptor
import app.interceptor.ProceedInterceptor
import app.interceptor.QueryNormalizingInterceptor
import app.interceptor.RandomNetworkErrorInterceptor
import com.arvigwifi.tv.platform.R
import com.symerex.client.auth.AuthController
import com.symerex.client.cache.HttpCache
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.rest.retry.AuthRetryOptionInterceptor
import com.symerex.client.connect.core.util.ClientConfigValues
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.MobiRestSettings
import javax.inject.Named
import okhttp3.Cache
import okhttp3.Interceptor

object NetworkModule {

    @Named("httpSettings")
    fun provideHttpSettings(): MobiRestSettings {
        // Only a true flag picks HTTP; false or null falls through to the HTTPS branch.
        val useHttp = FeatureFlags2.requireResource(R.string.pref_use_http_for_non_protected_calls)
        return if (useHttp == true) {
            // Calls that carry nothing protected go over plain HTTP on port 80 to the regular host.
            createSettings(port = 80, protocol = "http", host = ClientConfigValues.host!!)
        } else {
            // The HTTPS branch uses port 443 and the secure host; a null secureHost throws at the
            // !!.
            createSettings(port = 443, protocol = "https", host = ClientConfigValues.secureHost!!)
        }
    }

    /**
     * Carrier, product and version are read from ClientConfigValues each time this runs.
     */
    fun createSettings(port: Int, protocol: String, host: String): MobiRestSettings {
        return MobiRestSettings(protocol, host, port, ClientConfigValues.carrier, ClientConfigValues.product, ClientConfigValues.version)
    }

    fun buildConnector(
        context: Context,
        settings: MobiRestSettings,
        cache: HttpCache,
        okCache: Cache,
        ipv6State: () -> Any,
        authController: AuthController,
        useANR: Boolean,
        addAppAuthRetryInterceptor: Boolean
    ): MobiRestConnector {
        val builder = MobiRestConnector.Builder().cache(okCache)
        // Ipv6ConnectivityState receives the ipv6State function itself, not its result.
        builder.dns(Ipv6ConnectivityState(ipv6State))

        // The given context has to be the application's AppManager
        context as AppManager

        // App interceptors run in the order they are added. The HTTP cache comes first, then the
        // optional auth and retry interceptors, then network manager, disaster recovery and, if
        // flagged, disaster mode.
        builder.addAppInterceptor(HttpCacheInterceptor(cache))
        if (useANR) {
            // Only added when useANR is set; the cast fails at build time if the auth interceptor
            // is not an Interceptor.
            builder.addAppInterceptor(authController.authInterceptor.value as Interceptor)
        }
        if (addAppAuthRetryInterceptor) {
            builder.addAppInterceptor(AuthRetryOptionInterceptor(context, authController))
        }
        // Throws ClassCastException if the app's dependency graph is not a DependencyComponent.
        val appDeps = AppManager.dependencies as DependencyComponent
        builder.addAppInterceptor(NetworkManagerInterceptor(appDeps.getNetworkManager()))
        builder.addAppInterceptor(DisasterRecoveryInterceptor(appDeps.getDisasterRecoveryManager()))
        val disasterOverridesEnabled = FeatureFlags2.requireResource(R.string.pref_disaster_overrides_enabled)
        if (disasterOverridesEnabled == true) {
            builder.addAppInterceptor(DisasterModeInterceptor())
        }
        // Network interceptors begin with ProceedInterceptor and end with
        // QueryNormalizingInterceptor; the flag-gated error interceptors sit between them.
        builder.addNetworkInterceptor(ProceedInterceptor())
        val enableRandomNetworkErrors = FeatureFlags2.requireResource(R.string.pref_enable_random_network_errors)
        if (enableRandomNetworkErrors == true) {
            builder.addNetworkInterceptor(RandomNetworkErrorInterceptor())
        }
        val mockErrorOverridesEnabled = FeatureFlags2.requireResource(R.string.pref_config_mock_error_override)
        if (mockErrorOverridesEnabled == true) {
            builder.addNetworkInterceptor(MockErrorInterceptor())
        }
        builder.addNetworkInterceptor(QueryNormalizingInterceptor())
        return builder.build(settings)
    }
}
