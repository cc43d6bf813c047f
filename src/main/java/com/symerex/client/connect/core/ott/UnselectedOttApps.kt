/*
 * Gson model of the unselected_ott_providers setting, defaulting to an empty id list.
 */
package com.symerex.client.connect.core.ott

import com.google.gson.annotations.SerializedName

data class UnselectedOttApps(
        @SerializedName("unselected_ott_providers")
        var unselectedExternalProviderIds: List<String> = ArrayList()
)
