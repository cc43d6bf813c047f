/*
 * Builds a program search against the guide API and turns each hit into ContentData.
 * createRequestData sets start time, timeslice, defaults and regions; fetch then adds offer, type,
 * sort, page and genre parameters, runs the search, flattens the response into hits, attaches each
 * program's lineup channel, filters the hits and maps them. Paging is reported as unsupported, and
 * reset returns pageOffset to 0.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.FilterManager
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.di.DependencyComponent
import app.flags.FeatureFlags2 as FeatureFlags
import app.helpers.AirDateCalculator
import rx.Observable
import rx.functions.Func1
import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.rest.data.SearchHitDetails
import rx.schedulers.Schedulers
import app.tiles3.TileTransform
import java.util.ArrayList

/**
 * Data source for fetching live programs from EPG.
 */
open class LiveProgramDataSource @JvmOverloads constructor(type: ContentDataSource.Type = ContentDataSource.Type.LIVE) :
    ContentDataSource<SearchRequest>(type, SearchRequest::class.java) {
    /**
     * Start index passed to setPage; each fetch asks for 60 items from it.
     */
    var pageOffset = 0

    final override fun reset() {
        super.reset()
        pageOffset = 0
    }

    /**
     * Loads live program content for the current page offset
     *
     * @param searchRequestData search request
     */
    final override fun fetch(searchRequestData: SearchRequest): Observable<ContentData> {
        var filterOfferIds: List<String>? = null
        // Example: with showUnsubscribedContent true, offer IDs are never read and offer_ids gets
        // null; otherwise an empty ID list also gives null, and a non-empty one is joined with
        // listToCSV.
        val onlyAiringChannel =
            if (ContentUtils.showUnsubscribedContent() || !StringUtils.isNotEmpty(
                    AirDateCalculator.getOfferIds().also {
                        filterOfferIds = it
                    }
                )
            ) {
                null
            } else {
                StringUtils.listToCSV(
                    filterOfferIds!!
                )
            }

        searchRequestData.addParam("offer_ids", onlyAiringChannel, false)
        searchRequestData.addParam("ref_types", "program", false)
        // Hits come back ordered by linked channel number, ascending.
        searchRequestData.setSort("linked_channel_number", "asc")
        searchRequestData.setPage(pageOffset, 60)

        val adultFilter = FilterManager.getAdultGenreFilter()
        // exclude_genre is added only when the adult filter has text.
        if (StringUtils.hasText(adultFilter)) {
            searchRequestData.addParam("exclude_genre", adultFilter, false)
        }

        (AppManager.dependencies as DependencyComponent).epgDmaManager.getDmaMode()
        // Channel lookups in doOnNext use the Default DMA mode.
        val dmaMode = EpgDmaManager.EpgDmaMode.Default

        // Subscription happens on Schedulers.io(), so the search call is not made on the
        // subscribing thread.
        return AppManager.sessionHelper.guideApi
            .searchDetails(searchRequestData.searchPath, searchRequestData.queryParams)
            .subscribeOn(Schedulers.io())
            .flatMap(DataSourceMapper(this, 1) as Func1<SearchDetailsResponse, Observable<SearchHitDetails>>)
            .doOnNext { hit ->
                // The hit's channel is the lineup's channel of that id for the DMA mode, so hits on
                // channels outside the lineup are dropped by the filter below.
                val program = hit.result?.program
                // Hits with no program keep their existing channel.
                if (program != null) {
                    hit.result.channel = AppManager.sessionHelper.epgService.getChannelWithMode(program.channel_id, dmaMode)?.channelData
                }
            }
            .filter(TileTransform(this, 5) as Func1<SearchHitDetails, Boolean>)
            .map(PlaybackSourceMapper(4) as Func1<SearchHitDetails, ContentData>)
    }

    final override fun supportsPaging(): Boolean = false

    public override fun createRequestData(): SearchRequest {
        val request = SearchRequest()
        request.addParam(
            "start_time",
            TimeUtils.roundDownToMinutes(5, TimeUtils.now()).toString(),
            false
        )
        request.addParam("timeslice", 3600.toString(), false)
        request.applyDefaults()

        val dmaManager = (AppManager.dependencies as DependencyComponent).epgDmaManager
        val dmaRegions = ArrayList<String?>()

        // Regions are always "national" plus the active profile's region, joined as a sorted CSV
        // so their order is the same each time.
        dmaRegions.add("national")
        FeatureFlags.LocationFlags.isLocationOverrideEnabled()
        dmaRegions.add(dmaManager.profileManager.activeProfileRegion)

        val regionsStr = StringUtils.listToSortedCSV(dmaRegions)
        request.addParam("regions", regionsStr, false)

        return request
    }
}
