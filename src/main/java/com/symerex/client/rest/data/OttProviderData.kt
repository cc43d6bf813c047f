/*
 * Holds one OTT provider parsed from JSON by Gson; SerializedName maps snake_case keys to
 * camelCase properties, and each field keeps its default when absent.
 */
package com.symerex.client.rest.data

import com.google.gson.annotations.SerializedName

data class OttProviderData (
        var id : String = "",
        @SerializedName("external_provider_id")
        var externalProviderId: String = "",
        var name: String = "",
        var type: String = "",
        var lineup: List<String> = emptyList(),
        @SerializedName("display_order")
        var displayOrder: Int = 0,

        @SerializedName("is_user_selectable")
        var isUserSelectable: Boolean = false,

        var images: List<ImageData> = emptyList()
)
