/*
 * Parses the JSON setting into UnselectedOttApps, using an empty one when Gson yields null, and
 * emits its id list to the provider's unselected-ids subject.
 */
package com.symerex.client.connect.core.ott

import com.google.gson.GsonBuilder

class LoadUnselectedOttAppsIdsCallback(private val provider: OttAppProvider) : (Any?) -> Unit {

  override fun invoke(json: Any?) {
    val unselectedOttApps: UnselectedOttApps =
      GsonBuilder().create().fromJson(json as String?, UnselectedOttApps::class.java) ?: UnselectedOttApps()
    provider.getUnselectedOttAppsIds().onNext(unselectedOttApps.unselectedExternalProviderIds)
  }
}
