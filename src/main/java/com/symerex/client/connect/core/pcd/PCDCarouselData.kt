/*
 * Holds one carousel row ready for display, with its contents, filters and refresh flags. Every
 * field has a default, so PCDCarouselData() is the placeholder that fetchCarousels emits when no
 * row is produced.
 */
package com.symerex.client.connect.core.pcd

import com.symerex.client.connect.core.datasources.ContentData

data class PCDCarouselData(
        val isFilter: Boolean = false,
        val id: String = "",
        val template: String = "",
        val title: String = "",
        val path: String = "",
        var contentDataList: List<ContentData> = listOf(),
        val filterDataList: List<PCDFilterData> = listOf(),
        val seeMore: Boolean = false,
        val showTitle: Boolean = false,
        var isNetworkChildPage: Boolean = false,
        val preferredNetwork: String = "",
        val refreshIfRecentsChange: Boolean = false,
        val refreshIfRecordingsChange: Boolean = false,
        val removeOtherFilter: Boolean = false,
        val isLiveNowRow: Boolean = false)
