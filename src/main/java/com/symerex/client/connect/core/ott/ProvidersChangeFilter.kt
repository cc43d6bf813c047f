/*
 * Passes an app map only when its key set differs from the provider's current ottAppsById keys.
 */
package com.symerex.client.connect.core.ott

import com.symerex.client.rest.data.OttApp
import io.reactivex.rxjava3.functions.Predicate

class ProvidersChangeFilter<T>(val provider: OttAppProvider) : Predicate<Map<String, OttApp>> {
    override fun test(t: Map<String, OttApp>): Boolean {
        return t.keys.toSet() != provider.ottAppsById.keys.toSet()
    }
}
