/*
 * Builds the DalnoVikOptions for a series. It merges the channels found to air the series with the
 * channels already chosen in an existing group, then keeps only the purchased ones. The
 * constructor takes the recording manager, guide API and EPG loader from a DependencyComponent.
 * loadDalnoVikOptions reads the stored group, concatenates the two channel streams, removes
 * duplicates by channel id and collects them into a Single. That Single fails with a
 * SimpleException when no channel is found at all, or when none of the found channels is
 * purchased.
 */
package com.symerex.client.connect.core.recording.seriesoptions

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.epg.EpgDataLoader
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.helpers.AirDateCalculator
import app.di.DependencyComponent
import app.di.DependencyProvider
import rx.Observable
import rx.Single
import rx.schedulers.Schedulers
import java.util.HashMap

class DalnoVikOptionsFactory(componentProvider: DependencyProvider) {

    private val recordingManager: RecordingManager
    private val guideApi: GuideAPI
    private val epgDataLoader: EpgDataLoader

    init {
        // Throws ClassCastException unless the provider passed in is a DependencyComponent.
        val component = componentProvider as DependencyComponent
        this.recordingManager = component.getRecordingManager()
        this.guideApi = component.getGuideApi()
        this.epgDataLoader = component.getEpgDataLoader()
    }

    companion object {

        @JvmStatic
        fun loadDalnoVikOptions(factory: DalnoVikOptionsFactory, seriesId: String): Single<DalnoVikOptions> {
            val existingDalnoVik = factory.recordingManager.getDalnoVikGroup(seriesId)
            // With no existing group there are no preselected channels, so only the search results
            // contribute.
            val selectedChannelIds = existingDalnoVik?.channelIds?.toList() ?: emptyList()

            // Passes false so the search is not narrowed by offer ids; purchase filtering is
            // applied later, to the merged list.
            val episodesChannelObservable = factory.loadActiveChannelsForSeries(seriesId, false)
            val selectedChannelObservable = Observable.just(selectedChannelIds).flatMap { channelIds ->
                val channels = mutableListOf<EpgChannel>()
                if (StringUtils.isNotEmpty(channelIds)) {
                    // Keep only known channels that allow recording
                    channels.addAll(channelIds.mapNotNull { channelId ->
                        factory.epgDataLoader.getChannelWithMode(channelId, EpgDmaManager.EpgDmaMode.HomeLineUp)
                    }.filter { it.channelData.is_recording_enabled })
                }
                Observable.from(channels)
            }
            // Search results come first, so when a channel appears in both streams, distinct keeps
            // the copy from the search.
            return Observable.concat(episodesChannelObservable, selectedChannelObservable)
                .distinct { it.channelId }
                .toList()
                .toSingle()
                .map { channels ->
                    if (channels.isEmpty()) throw SimpleException(ErrorType.CHANNELS_NOT_FOUND_ERROR) else channels.filter(ContentUtils::isPurchased)
                }
                .map { channels ->
                    if (channels.isEmpty()) throw SimpleException(ErrorType.SUBSCRIPTION_REQUIRED_ERROR) else channels
                }
                .flatMap { channels ->
                    Single.just(DalnoVikOptions(seriesId, channels.map(EpgChannel::channelData), existingDalnoVik))
                }
        }
    }

    fun loadActiveChannelsForSeries(seriesId: String, filterToPurchased: Boolean): Observable<EpgChannel> {
        val startTime = TimeUtils.shiftedTime(5, TimeUtils.currentTime())
        val queryMap = HashMap<String, String>()

        queryMap["ref_types"] = "program"
        queryMap["series_id"] = seriesId
        queryMap["facets"] = "channel_id"
        queryMap["start_time"] = startTime.toString()
        queryMap["timeslice"] = 1209600L.toString()

        // When true, the query is limited to the user's offer ids, sent as a sorted
        // comma-separated list.
        if (filterToPurchased) {
            val offerIds = AirDateCalculator.getOfferIds()
            queryMap["offer_ids"] = StringUtils.listToSortedCSV(offerIds)
        }
        // Regions come from the profile manager on the app-wide dependencies, not from the
        // component given to the constructor.
        val profileManager = (AppManager.dependencies as DependencyComponent).profileManager
        queryMap["regions"] = profileManager.getUserRegions()

        return ContentUtils.searchDetailsObservable(guideApi, null, "", queryMap, Schedulers.io(), false)
            .map { response: SearchDetailsResponse ->
                val firstEntry = response.navigators[0]
                val channelEntries = firstEntry.entries
                return@map channelEntries.map { it.name }
            }
            .flatMap { channelIds ->
                val channels = mutableListOf<EpgChannel>()
                if (StringUtils.isNotEmpty(channelIds)) {
                    // Keep only known channels that allow recording
                    channels.addAll(channelIds.mapNotNull { channelId ->
                        epgDataLoader.getChannelWithMode(channelId, EpgDmaManager.EpgDmaMode.HomeLineUp)
                    }.filter { it.channelData.is_recording_enabled })
                }
                // Emits the channels one by one, so the caller can concatenate and deduplicate
                // them item by item; an empty list completes without emitting.
                Observable.from(channels)
            }
    }

}
