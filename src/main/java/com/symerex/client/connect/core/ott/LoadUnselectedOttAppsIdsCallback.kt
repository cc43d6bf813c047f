package com.symerex.client.connect.core.ott

import com.google.gson.GsonBuilder

class LoadUnselectedOttAppsIdsCallback(private val provider: OttAppProvider) : (String?) -> Unit {

  override fun invoke(json: String?) {
    val unselectedOttApps: UnselectedOttApps =
      GsonBuilder().create().fromJson(json, UnselectedOttApps::class.java) ?: UnselectedOttApps()
    provider.getUnselectedOttAppsIds().onNext(unselectedOttApps.unselectedExternalProviderIds)
  }
}
