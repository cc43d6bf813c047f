/*
 * Builds a MobiRestConnector through NetworkModule with RestConnectorProvider endpoints and flags
 * false and true. Every constructor argument is typed Any and is cast to NetworkModule or Provider
 * only inside get(). A wrong argument is therefore accepted at construction and fails with
 * ClassCastException on the first get().
 */
package com.symerex.client.connect.core.dependency

import android.content.Context
import com.symerex.client.auth.AuthController
import com.symerex.client.cache.HttpCache
import com.symerex.client.rest.MobiRestSettings
import app.di.NetworkModule
import app.inject.Factory
import javax.inject.Provider

class RestConnectorFactory(private val module: Any,
                           private val context: Any,
                           private val settings: Any,
                           val clientCache: Any,
                           val okHttpCache: Any,
                           private val authController: Any) : Factory<Any> {

     /**
      * Provider values are pulled on each call, and nothing is cached in this factory.
      */
     override fun get(): Any = (module as NetworkModule).buildConnector(
            (context as Provider<*>).get() as Context,
            (settings as Provider<*>).get() as MobiRestSettings,
            (clientCache as Provider<*>).get() as HttpCache,
            (okHttpCache as Provider<*>).get() as okhttp3.Cache,
            RestConnectorProvider,
            (authController as Provider<*>).get() as AuthController, false, true)
}
