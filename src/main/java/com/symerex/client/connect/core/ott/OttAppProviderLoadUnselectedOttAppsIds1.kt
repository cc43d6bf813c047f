/*
 * Callback that parses a JSON string into UnselectedOttApps, stores it on the provider, then has
 * the provider apply it.
 */
package com.symerex.client.connect.core.ott

import com.google.gson.GsonBuilder

internal class OttAppProviderLoadUnselectedOttAppsIds1(private val provider: OttAppProvider) : (String) -> Unit {

    override fun invoke(json: String) {
        provider.unselectedOttApps = GsonBuilder().create().fromJson(json, UnselectedOttApps::class.java)
        provider.applyUnselectedOttApps(provider.unselectedOttApps)
    }
}
