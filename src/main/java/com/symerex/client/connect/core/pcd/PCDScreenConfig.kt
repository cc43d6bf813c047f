/*
 * Gson-mapped screen configuration holding a title, mandatory filters as a list of string maps,
 * and a list of PCDFilter entries. The properties are private and are read only through the
 * getters. Every property has a default, so a JSON key that is absent keeps the empty value when
 * Gson builds the object through its no-argument constructor.
 */
package com.symerex.client.connect.core.pcd

import com.google.gson.annotations.SerializedName

data class PCDScreenConfig(
    @SerializedName("screen_title")
    private var screeTitle: String = "",
    @SerializedName("mandatory_filters")
    private var mandatoryFilters: List<Map<String, String>> = listOf(),
    @SerializedName("filter")
    private var filters: List<PCDFilter> = listOf()
) {

    /**
     * One filter definition: remove_other_filters and show_select_all default to false when
     * absent, and all_filter_label is read into selectAllLabelKey.
     */
    data class PCDFilter(
        @SerializedName("filter_id")
        var filterId: String = "",
        @SerializedName("filter_type")
        var filterType: String = "",
        @SerializedName("data_source")
        var source: String = "",
        @SerializedName("remove_other_filters")
        var removeOtherFilters: Boolean = false,
        @SerializedName("entity")
        var filterEntity: String = "",
        @SerializedName("show_select_all")
        var showSelectAll: Boolean = false,
        @SerializedName("all_filter_label")
        var selectAllLabelKey: String = "",
    )

    fun getScreenTitle() = screeTitle

    fun getMandatoryFilters() = mandatoryFilters

    fun getFilters() = filters

    override fun toString(): String {
        return "PCDScreenConfig(screeTitle=$screeTitle, mandatoryFilters=$mandatoryFilters, filters=$filters)"
    }

}
