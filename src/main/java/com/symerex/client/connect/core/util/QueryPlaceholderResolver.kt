/*
 * Replaces query parameter values that are whole placeholder tokens, such as {LINEUP}, with live
 * values from entitlement, EPG, profile, time and device helpers, and edits the given map in
 * place. Values that are not a single braced word are left untouched. A token that is unknown, or
 * that resolves to null or empty, removes its parameter instead of being sent raw.
 */
package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgConfig
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.di.DependencyComponent
import app.helpers.AirDateCalculator as EntitlementsParser

object QueryPlaceholderResolver {

    /**
     * Matches only a value made entirely of one braced word, e.g. {REGION}; a value such as
     * id={REGION} does not match.
     */
    private val placeholder = Regex("^\\{\\w+\\}$")


    fun resolvePlaceholders(queryParamsMap: HashMap<String, String>) {
        // Iterates over a copy so the original map can be changed inside the loop without
        // ConcurrentModificationException.
        for ((key, queryValue) in HashMap(queryParamsMap)) {
            //perform replacement if query is a place holder
            if (queryValue.contains(placeholder)) {
                val replacement = when (queryValue) {
                    "{OFFER_IDS}", "{OFFER_ID}" -> {
                        val offerIds = EntitlementsParser.getOfferIds()
                        // Without offer ids the parameter is dropped rather than sent empty.
                        if (StringUtils.isNotEmpty(offerIds)) {
                            StringUtils.join(offerIds)
                        } else null
                    }
                    "{UPCOMING_TIMESLICE}" -> {
                        EpgConfig.getInstance().maxAgeSeconds.toString()
                    }
                    "{PARENTAL_RATING}", "{CHILD_PROTECTION_RATING}" -> {
                        val childProtectionRating = FilterManager.getChildProtectionRatingCsv()
                        if (StringUtils.isNotBlank(childProtectionRating)) childProtectionRating else null
                    }
                    "{TIMEZONE}" -> {
                        // Filled only when ContentUtils.supportsTimezoneFilter is true; otherwise
                        // the parameter is dropped.
                        if (ContentUtils.supportsTimezoneFilter()) {
                            TimeUtils.getTimeZoneId()
                        } else {
                            null
                        }
                    }
                    "{DRM_RIGHTS}" -> {
                        "play::" + AppManager.getDeviceTypeLabel()
                    }
                    "{LINEUP}" -> {
                        OttHelper.getSuperAggregationProviderId()
                    }
                    "{CATCHUP_TIMESLICE}" -> {
                        ContentRefResolver.getCatchupWindowSeconds().toString()
                    }
                    "{FULL_CATALOG_TIMESLICE}" -> {
                        // Adds the EPG max age to the catchup window after widening to Long. For
                        // example, 3600 plus 7200 gives 10800.
                        val upcomingSecs = EpgConfig.getInstance().maxAgeSeconds.toLong() + ContentRefResolver.getCatchupWindowSeconds()
                        upcomingSecs.toString()
                    }
                    "{NOW_STARTTIME}" -> {
                        val fiveMinsAgo = TimeUtils.minusMinutes(5, TimeUtils.now())
                        fiveMinsAgo.toString()
                    }
                    "{REGIONS}", "{REGION}" -> {
                        (AppManager.dependencies as DependencyComponent).profileManager.getUserRegions()
                    }
                    "{OTT_PROVIDER_IDS}" -> {
                        OttHelper.getBte2ProviderId()
                    }
                    "{CATCHUP_STARTTIME}" -> {
                        val currentTimeMillis = TimeUtils.now()
                        // Rounds the current time down to a multiple of 100 and adds 100, so
                        // 1234567 becomes 1234600. The catchup window seconds are then subtracted
                        // from that result.
                        val roundedTo100 = currentTimeMillis - (currentTimeMillis % 100) + 100
                        val catchupSecs = ContentRefResolver.getCatchupWindowSeconds()
                        (roundedTo100 - catchupSecs).toString()
                    }
                    "{LIVE_TIMESLICE}" -> {
                        300L.toString()
                    }
                    "{DEVICE}" -> {
                        AppManager.getDeviceTypeLabel()
                    }
                    else -> {
                        null
                    }
                }
                // isNullOrEmpty covers both unknown tokens and helpers that returned nothing.
                if (replacement.isNullOrEmpty()) {
                    queryParamsMap.remove(key)
                } else {
                    queryParamsMap[key] = replacement
                }
            }
        }
    }
}
