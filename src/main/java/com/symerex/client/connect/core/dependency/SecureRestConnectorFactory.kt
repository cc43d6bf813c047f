/*
 * Builds a MobiRestConnector through NetworkModule with the first flag always true. The endpoint
 * provider and the last flag are chosen by the id fixed at construction. The module is typed, so
 * it needs no cast, while each input comes from an untyped provider and is cast on every call.
 */
package com.symerex.client.connect.core.dependency

import android.content.Context
import com.symerex.client.auth.AuthController
import com.symerex.client.cache.HttpCache
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.MobiRestSettings
import app.di.NetworkModule
import app.inject.Factory
import javax.inject.Provider

class SecureRestConnectorFactory(private val module: NetworkModule,
                                 private val context: Provider<*>,
                                 private val settings: Provider<*>,
                                 private val clientCache: Provider<*>,
                                 private val okHttpCache: Provider<*>,
                                 private val authController: Provider<*>,
                                 private val id: Int) : Factory<Any> {

    /**
     * Id 0 gets NoRetrySecureRestConnectorProvider with last flag false. Every other id, for
     * example 1 or 7, gets SecureRestConnectorProvider with true.
     */
    private fun createSecureRestConnector(): MobiRestConnector = when (id) {
                0 -> module.buildConnector(context.get() as Context,
                        settings.get() as MobiRestSettings,
                        clientCache.get() as HttpCache,
                        okHttpCache.get() as okhttp3.Cache,
                        NoRetrySecureRestConnectorProvider,
                        authController.get() as AuthController,
                        true, false)
                else -> module.buildConnector(context.get() as Context,
                        settings.get() as MobiRestSettings,
                        clientCache.get() as HttpCache,
                        okHttpCache.get() as okhttp3.Cache,
                        SecureRestConnectorProvider,
                        authController.get() as AuthController, true, true)
            }

    /**
     * Both branches call the same method, so the id only takes effect inside
     * createSecureRestConnector.
     */
    override fun get(): Any = when (id) {
        0 -> createSecureRestConnector()
        else -> createSecureRestConnector()
    }
}
