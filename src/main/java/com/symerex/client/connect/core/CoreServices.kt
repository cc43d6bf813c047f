/*
 * Casts AppManager.dependencies to DependencyComponent on every call; any other object there
 * throws ClassCastException.
 */
package com.symerex.client.connect.core

import app.di.DependencyComponent
import com.symerex.client.connect.core.util.clientconfig.ClientConfig

/**
 * Reaches the app's client config from code that has no dependency component at hand.
 */
object CoreServices {
    @JvmStatic
    fun getClientConfig(): ClientConfig = (AppManager.dependencies as DependencyComponent).clientConfig
}
