/*
 * Translates HTTP-style parameter names such as region, parental_rating and genre into a fresh
 * QueryParams that uses search field names. It also derives ref types, DRM rights and a time
 * window from the recommendation type, device list and availability. A missing input arrives as
 * null and putValue drops it, so absent parameters stay absent in the result.
 */
package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.epg.EpgConfig
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils

/**
 * Converts the HTTP params to search query params.
 */
object SearchParamMapper {
    fun toSearchParams(httpParams: QueryParams): QueryParams {
        val p = QueryParams()
        val pp = httpParams.params

        p.putValue("regions", pp["region"], false)
        p.putValue("child_protection_rating", pp["parental_rating"], false)
        p.putValue("genre_list", pp["genre"], false)
        p.putValue("exclude_genre", pp["exclude_genre"], false)
        p.putValue("offer_ids", pp["offer_id"], false)

        val recType = pp["recommendation_type"]
        // The type is compared case-insensitively with the enum's toString. Any other or missing
        // type adds no ref_types or category.
        if (SearchRequest.RecommendationType.SERIES.toString().equals(recType, ignoreCase = true)) {
            p.putValue("ref_types", "series", false)
        } else if (SearchRequest.RecommendationType.MOVIE.toString().equals(recType, ignoreCase = true)) {
            p.putValue("ref_types", "vod,program", false)
            p.putValue("category", "movies", false)
        }

        p.putValue("provider_networks", pp["network"], false)

        val devices = pp["device"]
        if (devices != null) {
            // Each device entry is turned into "play::" followed by the entry before the list is
            // joined back into csv for drm_rights.
            val deviceList = StringUtils.csvToList(devices!!)
                .map { "play::$it" }
            val drmLevels = StringUtils.listToCSV(deviceList)
            p.putValue("drm_rights", drmLevels, false)
        }

        val availability = pp["availability"]
        if ("playable".equals(availability, ignoreCase = true)) {
            val time = TimeUtils.getCurrentTime()
            // time - time % 100 + 100 rounds up to the next multiple of 100, and a time already on
            // a multiple gains a full 100. With time 1234 and a catchup window of 600, start_time
            // is 1300-600=700 and timeslice is 600.
            QueryParams.putLong(p, "start_time", time - time % 100 + 100 - ContentRefResolver.getCatchupWindowSeconds())
            QueryParams.putLong(p, "timeslice", ContentRefResolver.getCatchupWindowSeconds())
        } else if (availability == null) {
            // With no availability, the window starts the same way but the timeslice is extended
            // by EpgConfig's maxAgeSeconds. Any other availability value adds neither time
            // parameter.
            val time = TimeUtils.getCurrentTime()
            QueryParams.putLong(p, "start_time", time - time % 100 + 100 - ContentRefResolver.getCatchupWindowSeconds())
            val catchup = ContentRefResolver.getCatchupWindowSeconds()
            QueryParams.putLong(p, "timeslice", catchup + EpgConfig.getInstance().maxAgeSeconds)
        }

        return p
    }


}
