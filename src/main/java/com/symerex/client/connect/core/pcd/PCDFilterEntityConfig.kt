/*
 * Gson-mapped entity settings: entity_filter_id names the entity field that supplies a filter
 * value, and pcd_search_param names the request key that value fills.
 */
package com.symerex.client.connect.core.pcd

import com.google.gson.annotations.SerializedName

data class PCDFilterEntityConfig(
    @SerializedName("entity_name")
    var entityName: String = "",
    @SerializedName("entity_filter_id")
    var entityFilterId: String = "",
    @SerializedName("ux_template")
    var template: String = "",
    @SerializedName("pcd_search_param")
    var pcdSearchParam: String = ""
)
