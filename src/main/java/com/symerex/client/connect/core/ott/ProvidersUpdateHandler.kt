/*
 * Applies loaded apps to the provider. As a Consumer it takes a map's values, updates the provider
 * and refreshes deeplink instructions; as a Function it updates the provider.
 */
package com.symerex.client.connect.core.ott

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.rest.data.OttApp
import app.di.DependencyComponent
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

class ProvidersUpdateHandler(val provider: OttAppProvider) : Consumer<Map<String, OttApp>>, Function<List<OttApp>, List<OttApp>> {
    override fun accept(t: Map<String, OttApp>) {
        EventLogger.getInstance().logDebug("OttAppProvider", "Updating Providers list")
        val apps = ArrayList(t.values)

        provider.updateApps(apps)

        (AppManager.dependencies as DependencyComponent).ottDeeplinkHandler.refreshInstructions()
    }

    override fun apply(t: List<OttApp>): List<OttApp> {
        provider.updateApps(t)

        // Returns the provider's resulting ottApps, not the input list.
        return provider.ottApps
    }
}
