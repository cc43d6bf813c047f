package com.symerex.client.connect.core.datasources

import access.PlaybackAccessChecker
import android.app.Activity
import channels.ChannelDataSource
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.KotlinFunctionAdapter
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.UserExperienceModel
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException
import com.symerex.client.connect.core.media.session.authorization.SessionAuthorization
import com.symerex.client.connect.core.media.streammanager.StreamManagerEvent
import com.symerex.client.connect.core.models.SeriesModel
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.tv.playback.ChannelSelector
import com.symerex.client.connect.tv.playback.TvPlaybackController
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.data.Navigator
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.rest.diagcodes.mapError
import com.symerex.client.util.StringUtils
import com.symerex.platform.core.dto.StreamCounterResponse
import debug.DebugSettings
import app.di.DependencyComponent
import functions.RecordingMapper
import io.reactivex.rxjava3.internal.operators.completable.i_2
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import kotlin.Pair
import loaders.LoaderHolder
import paging.ContentPage
import playback.PlaybackSession
import plugins.ReactivePlugins
import app.personalization.RecentItem
import requests.PlaybackRequest
import rx.Observable
import rx.Single
import rx.internal.operators.EmptyObservableHolder
import rx.internal.operators.OnSubscribeFromIterable
import rx.internal.operators.t0_2
import rx.internal.util.ScalarSynchronousObservable
import rx.internal.util.ScalarSynchronousSingle
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers
import app.playback.MediaSessionManager
import app.playback.PlaybackAccess
import app.stream.logging.StreamSessionRequest
import app.factory.ServiceFactory

/**
 * Map function shared by several data sources: [type] selects the mapping and [target] is the object it works on.
 */
class DataSourceMapper(val target: Any?, val type: Int) : Func1 {
    /**
     * A page with no items maps to an empty observable instead of emitting an empty list.
     */
    private fun mapFullSearchPage(data: Any?): Any {
        with(target as FullSearchDataSource) {
            val page = data as ContentPage
            hasMore = page.hasMore
            val items = page.items
            return if (StringUtils.isNotEmpty(items)) Observable.n(items) else EmptyObservableHolder.EMPTY
        }
    }

    private fun mapLiveProgramHits(data: Any?): Any {
        with(target as LiveProgramDataSource) {
            val searchResults = data as SearchDetailsResponse
            // pageOffset counts hits received so far; for example after hits of 20 and 20 with
            // total 45, offset is 40 and hasMore stays true.
            pageOffset += searchResults.hits.size
            // An empty hits list ends paging even when total is larger, so a short server answer
            // can't loop forever.
            hasMore = searchResults.hits.size > 0 && searchResults.total > pageOffset

            return Observable.n(searchResults.hits)
        }
    }

    private fun loadRecents(data: Any?): Any {
        return with(target as RecentlyWatchedDataSource) {
            // A null or empty recents list yields an empty observable and leaves hasMore
            // untouched.
            if (StringUtils.isEmpty(data as List<*>?)) {
                EmptyObservableHolder.EMPTY
            } else {
                // Recents are loaded in one go, so there is never a following page.
                hasMore = false
                // Recents for the content that is playing right now are left out.
                var currentPlayingRecentId: String? = null
                MediaSessionManager.getInstance().currentPlayer?.let {
                    currentPlayingRecentId = when (it.kind) {
                        MEDIA_TYPE.LIVE -> it.channelContent.id
                        // A recording missing from the cache falls back to its program id, so the
                        // recent is matched by program instead.
                        MEDIA_TYPE.RECORDING -> if (RecordingUtils.getRecordingFromCache(it.recording.id) != null) {
                            it.recording.id
                        } else {
                            it.programContent.id
                        }
                        else -> it.programContent.id
                    }
                } ?: run {
                    // Without a player the id comes from ContentUtils.
                    currentPlayingRecentId = ContentUtils.getCurrentContentId()
                }

                // In live mode the channel that is playing is left out as well.
                var liveProgramId: String? = null
                // The live channel is read from the program first, then from live content when no
                // program is known.
                MediaSessionManager.getInstance().currentPlayer?.let { player ->
                    MediaSessionManager.getInstance().userExperienceModel?.let { model ->
                        if (model.mode == UserExperienceModel.Mode.LIVE_MODE) {
                            val programContent = player.programContent
                            liveProgramId = if (programContent != null) {
                                programContent.channelId
                            } else {
                                player.liveContent?.channelId
                            }
                        }
                    }
                }

                val recents = DataSourceHelper()
                for (item in data as List<RecentItem>) {
                    val it = item.listItem

                    // On refresh every reference is kept, so nothing is excluded from the
                    // refreshed set.
                    if (refreshOnly) {
                        recents.addReference(it.ref_id, it.ref_type)
                    } else if ("channel".equals(it.ref_type, true) && liveProgramId != null && liveProgramId!!.equals(it.ref_id, true)) {
                        EventLogger.getInstance().logDebug("s1", "Excluding currently playing live mode channel ID: $liveProgramId")
                    } else if (currentPlayingRecentId != null && currentPlayingRecentId!!.equals(it.ref_id, true)) {
                        EventLogger.getInstance().logDebug("s1", "Excluding currently playing content ID: $currentPlayingRecentId")
                    } else if (it.ref_type == "series" && it.lineup != "bte2") {
                        EventLogger.getInstance().logDebug("s1", "Excluding Non OTT Series Recents: ${it.ref_id}")
                    } else {
                        recents.addReference(it.ref_id, it.ref_type)
                    }
                }

                val channelsToProgramsMap = HashMap<Any?, Any?>()

                var observableToReturn: Observable<*> = EmptyObservableHolder.EMPTY

                // VOD recents are requested once content has been fetched before or the user may
                // play VOD.
                if (0 != recents.vodIds.size && (hasFetched || PlaybackAccess.isVodAllowedForUser())) {
                    // Only one page of VOD ids is requested.
                    val ids = if (pageSize != -1 && recents.vodIds.size > pageSize) recents.vodIds.subList(0, pageSize) else recents.vodIds

                    // Only the first pageSize ids are sent; for example 30 ids with pageSize 20
                    // send 20, and -1 means no limit.
                    val task = ServiceFactory(ids)
                    val programData = AppManager.instance.userdataService.getRecentlyWatchedVodAssets(task)
                            .l(SearchResultMapper(2))
                            .x(EmptyObservableHolder.EMPTY)
                            .D(Schedulers.io())
                    observableToReturn = Observable.t(EmptyObservableHolder.EMPTY, programData)
                }

                if (recents.recordingIds.isNotEmpty()) {
                    // Recordings load in home always; out of home only when the
                    // enable_play_recordings_ooh setting allows it.
                    val shouldLoad = if (PlaybackAccess.isUserInHome2()) {
                        true
                    } else {
                        if (DebugSettings.Overrides.isEnabled()) {
                            DebugSettings.readPreference(R.string.pref_enable_play_recordings_ooh)
                        }
                        CoreServices.getClientConfig().getBoolean("enable_play_recordings_ooh")
                    }
                    if (shouldLoad) {
                        val allRecordingIds: List<String> = recents.recordingIds
                        val policy =
                                if (PlaybackAccess.isUserInHome2()) PlaybackAccess.IN_HOME_VOD else PlaybackAccess.OUT_OF_HOME_RECORDINGS
                        // Recordings absent from the cache are dropped, and the rest must pass the
                        // access policy for the current location.
                        val recordings: List<Recording> = if (StringUtils.isEmpty(allRecordingIds)) {
                            Collections.emptyList()
                        } else {
                            allRecordingIds.mapNotNull { RecordingUtils.getRecordingFromCache(it) }.filter {
                                policy.isAllowed(it, null)
                            }
                        }
                        if (StringUtils.isNotEmpty(recordings)) {
                            val recordingsObservable = RecordingManager
                                    .loadRecordings(recordings)
                                    .x(EmptyObservableHolder.EMPTY)
                                    .D(Schedulers.io())
                            observableToReturn = Observable.t(observableToReturn, recordingsObservable)
                        }
                    }
                }

                if (recents.programIds.isNotEmpty()) {
                    // Program recents pass the OTT filter before mapping, and errors become an
                    // empty stream.
                    val programData = AppManager.instance.programData.getProgramByIds(StringUtils.join(recents.programIds))
                            .l(OttMediaFilter(5))
                            .k(MapperFunction(5))
                            .r(SearchResultMapper(3))
                            .x(EmptyObservableHolder.EMPTY)
                            .D(Schedulers.io())

                    observableToReturn = Observable.t(observableToReturn, programData)
                }

                if (recents.channelIds.isNotEmpty()) {
                    val list: MutableList<ContentData> = ArrayList()
                    // Channels not found in the EPG are skipped silently.
                    for (id in recents.channelIds) {
                        AppManager.instance.epgData.getChannel(id)?.let { channel ->
                            list.add(ContentDataFactory.fromChannel(channel))
                        }
                    }
                    observableToReturn = Observable.t(observableToReturn, Observable.K(OnSubscribeFromIterable(list)))
                }

                if (recents.seriesIds.isNotEmpty()) {
                    val seriesData = (AppManager.dependencies as DependencyComponent).guideApi.getSeriesDetails(
                            MobiRestConnector.CACHE_TIME_DEFAULT,
                            StringUtils.join(recents.seriesIds),
                            null)
                            .v(AndroidSchedulers.mainThread())
                            .D(Schedulers.io())
                            .l(ContentMapper(6))
                            .x(EmptyObservableHolder.EMPTY)

                    observableToReturn = Observable.t(observableToReturn, seriesData)
                }

                // All sources are merged, collected into a single map of channels to programs, and
                // turned into the final result.
                observableToReturn.q(t0_2(ContentMapper(5)))
                        .f(MapCollector(channelsToProgramsMap, 1))
                        .H()
                        .l(RecentsResultBuilder(this, data, channelsToProgramsMap))
            }
        }
    }

    private fun loadNetworkDetails(data: Any?): Any {
        return with(target as SearchNetworkDataSource) {
            if (StringUtils.isEmpty(data as List<*>?)) {
                EmptyObservableHolder.EMPTY
            } else {
                val networks = results
                for (navigator in data as List<Navigator>) {
                    // valueOf throws for a navigator name with no matching Facet constant.
                    if (SearchRequest.Facet.valueOf(navigator.name.uppercase(Locale.getDefault())) == SearchRequest.Facet.PROVIDER_NETWORKS) {
                        for (entry in navigator.entries) {
                            networks.add(entry.name)
                        }
                    }
                }

                // At most 30 provider network names are sent in one request.
                val maxIndex = 30.coerceAtMost(networks.size)
                // For example 45 names send the first 30, and 12 names send all 12.
                val networkList = networks.subList(0, maxIndex)

                val hostsListRequest = AppManager.instance.serviceDataProvider.getHostedNetwork(networkList)
                val detailsMapper = `SearchNetworkContentDataSource$getNetworkDetails$1`(this)

                Observable.s(Single.a(hostsListRequest.h(KotlinFunctionAdapter(detailsMapper, 2))))
            }
        }
    }

    private fun finishChannelRequest(data: Any?): Any {
        (target as ChannelDataSource.RequestLoader).owner.loadingState.onLoaded()
        return ScalarSynchronousObservable(data as List<*>?)
    }

    private fun checkPlayable(data: Any?): Any? {
        return with(target as ContentData) {
            // A true input means playback is refused, so this throws with the content attached.
            if (data as Boolean) throw PlaybackResolverException(6, this)
            when (this.type.ordinal) {
                // Only these type ordinals pass through; every other type maps to null.
                2, 3, 4, 6 -> this
                else -> null
            }
        }
    }

    private fun pairSessionAuthorization(data: Any?): Any {
        val session = target as PlaybackSession
        val authorization = data as SessionAuthorization
        return Pair(session, authorization)
    }

    private fun mapKeepAliveResponse(data: Any?): Any {
        val requestData = target as StreamSessionRequest
        val response = data as StreamCounterResponse
        EventLogger.getInstance().logDebug("SymerexStreamSession", "Success response, new keep_alive_time == {}", response.keepAliveTime)

        // A missing or non-positive keep-alive time falls back to 180000 ms, which is three
        // minutes.
        requestData.keepAliveInterval = if (response.keepAliveTime > 0L) response.keepAliveTime else 180000L

        // The signing key is replaced only by a non-blank value that differs from the stored one,
        // so an empty response keeps the old key.
        if (response.urlSigning != null && StringUtils.hasText(response.urlSigning.key)) {
            if (response.urlSigning.key != requestData.urlSigningKey) {
                EventLogger.getInstance()
                        .logDebug("SymerexStreamSession", "ATS URL encryption key received, updated the existing one")
                requestData.urlSigningKey = response.urlSigning.key
            }
        }
        val key = requestData.urlSigningKey
        return ScalarSynchronousSingle(StreamManagerEvent.KeepAlive.Success(key))
    }

    private fun addSeriesEpisodes(data: Any?): Any? {
        val episodes = data as List<Nothing>
        (target as SeriesModel).episodes.addAll(episodes)
        return episodes
    }

    private fun startCheckedPlayback(data: Any?): Any {
        val activity = target as Activity
        val content = data as ContentData
        // Access checks run first, and the content is emitted only after they finish.
        val checks = PlaybackAccessChecker().check(activity, PlaybackRequest(content), true)
        return ReactivePlugins.onAssembly(i_2(checks, content))
    }

    private fun reload(): Any {
        return (target as LoaderHolder).loader.load()
    }

    private fun findFirstAllowedChannel(data: Any?): Any {
        val channels = target as List<EpgChannel>
        val programList = data as List<ProgramData>
        val channelProgramMap = HashMap<String?, ProgramData>()
        for (program in programList) {
            // When several programs share a channel, the last one wins.
            channelProgramMap[program.channel_id] = program
        }
        for (channel in channels) {
            // Channels without a program are skipped; the first one that passes the rating and
            // playability checks is returned.
            val program = channelProgramMap[channel.channelId] ?: continue

            // A rating on the block list keeps the channel out.
            val showParentalRating = program.child_protection_rating
            val ratingBlockList = CoreServices.getClientConfig().getString("blocked_child_protection_ratings")
            // No block list configured means every rating is allowed.
            val ratingAllowed = if (StringUtils.hasText(ratingBlockList)) {
                !StringUtils.toList(ratingBlockList).contains(showParentalRating)
            } else {
                true
            }
            if (ratingAllowed && ChannelSelector.canPlay(channel)) {
                return ScalarSynchronousSingle(channel)
            }
        }
        // Emits null when no channel qualifies, rather than failing.
        return ScalarSynchronousSingle<EpgChannel?>(null)
    }

    private fun playChannel(data: Any?): Any {
        val channel = data as EpgChannel
        return (target as TvPlaybackController).play(PlaybackRequest(ContentDataFactory.fromChannel(channel)))
    }

    override fun call(p1: Any?): Any? {
        return when (type) {
            0 -> mapFullSearchPage(p1)
            1 -> mapLiveProgramHits(p1)
            2 -> loadRecents(p1)
            3 -> loadNetworkDetails(p1)
            4 -> finishChannelRequest(p1)
            5 -> checkPlayable(p1)
            6 -> pairSessionAuthorization(p1)
            7 -> mapKeepAliveResponse(p1)
            8 -> addSeriesEpisodes(p1)
            9 -> startCheckedPlayback(p1)
            10 -> reload()
            11 -> findFirstAllowedChannel(p1)
            12 -> playChannel(p1)
            else -> mapError(target as Int, p1 as Throwable)
        }
    }
}
