/*
 * Builds either a MobiRestConnector through NetworkModule or a DeviceManagerHelper, depending on
 * an id fixed at construction. Every input comes from an injected provider and is cast to the type
 * the chosen build needs. The builder is called again on each get(), so provider values are read
 * at that moment. Ids 0 and 1 both take the connector path, and any other id takes the
 * DeviceManagerHelper path.
 */
package com.symerex.client.connect.core.dependency

import android.content.Context
import com.symerex.client.auth.AuthController
import com.symerex.client.cache.HttpCache
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.device.DeviceManagerHelper
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.MobiRestSettings
import app.di.AppManagerHolder
import app.di.NetworkModule
import app.inject.Factory
import javax.inject.Provider

class AuthRestConnectorFactory(private val module: Any,
                               private val context: Provider<*>,
                               private val settings: Provider<*>,
                               private val clientCache: Provider<*>,
                               private val okHttpCache: Provider<*>,
                               private val authController: Provider<*>,
                               private val id: Int) : Factory<Any> {

    /**
     * Both branches pass the same inputs and differ only in the endpoint provider and the last
     * flag. Id 0 gets AuthRestConnectorProvider with true, and any other id gets
     * NoRetryRestConnectorProvider with false.
     */
    private fun createAuthRestConnector(): MobiRestConnector = when (id) {
        0 -> (module as NetworkModule).buildConnector(
                context.get() as Context,
                settings.get() as MobiRestSettings,
                clientCache.get() as HttpCache,
                okHttpCache.get() as okhttp3.Cache,
                AuthRestConnectorProvider,
                authController.get() as AuthController, false, true)

        else -> (module as NetworkModule).buildConnector(
                context.get() as Context,
                settings.get() as MobiRestSettings,
                clientCache.get() as HttpCache,
                okHttpCache.get() as okhttp3.Cache,
                NoRetryRestConnectorProvider,
                authController.get() as AuthController, false, false)
    }

    override fun get(): Any = when(id) {
        0 -> createAuthRestConnector()
        // Id 1 falls into the else branch of createAuthRestConnector, so it gets the no-retry
        // connector.
        1 -> createAuthRestConnector()
        else -> {
            // Other ids are created from the app module.
            module as AppManagerHolder
            // The same providers are reused here with other types: context yields the
            // DeviceManager, settings the LoginController, clientCache the ClientConfig,
            // okHttpCache the PreferencesManager and authController the Context. A provider
            // holding any other type makes its cast throw ClassCastException. The lifecycle comes
            // from AppManager itself rather than from a provider.
            DeviceManagerHelper(
                    context.get() as DeviceManager,
                    settings.get() as LoginController,
                    clientCache.get() as ClientConfig,
                    okHttpCache.get() as PreferencesManager,
                    authController.get() as Context,
                    AppManager.appLifecycle)
        }
    }
}
