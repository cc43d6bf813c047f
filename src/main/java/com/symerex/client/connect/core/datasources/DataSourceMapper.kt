/*
 * Turns one input into another for the Rx chains of several data sources: `call` picks one of
 * thirteen private mappings by `type` and hands it the input. Each mapping casts `target` to the
 * class it needs, so `target` and `type` must match; any other pairing fails with a
 * ClassCastException. Many mappings also change state on the target while they map, such as
 * `hasMore`, `pageOffset`, `loading`, the episode list or the keep-alive values. What comes back
 * depends on the branch: an Observable, a Single, a plain value or null.
 */
package com.symerex.client.connect.core.datasources

import app.startup.StartupTasks as PlaybackAccessChecker
import android.app.Activity
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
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
import com.symerex.client.connect.tv.playback.PlaybackHelper
import app.player.PlaybackTiming
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.data.Navigator
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.rest.diagcodes.mapError
import com.symerex.client.util.StringUtils
import com.symerex.platform.core.dto.StreamCounterResponse
import app.di.DependencyComponent
import functions.RecordingMapper
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import kotlin.Pair
import loaders.LoaderHolder
import app.request2.SearchResult as ContentPage
import app.personalization.RecentItem
import app.tv.playback.PlaybackRequest
import rx.Observable
import rx.Single
import rx.functions.Func1
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers
import app.playback.MediaSessionManager
import app.playback.PlaybackAccess
import app.stream.logging.StreamSessionRequest
import app.factory.ServiceFactory

/**
 * Map function shared by several data sources: [type] selects the mapping and [target] is the object it works on.
 */
class DataSourceMapper(val target: Any?, val type: Int) : Func1<Any?, Any?> {
    /**
     * Type 0 copies the page's `hasMore` onto the FullSearchDataSource target and then emits the
     * page items one at a time. An item list that StringUtils reports as empty gives an empty
     * Observable, not an error.
     */
    private fun mapFullSearchPage(data: Any?): Any {
        with(target as FullSearchDataSource) {
            val page = data as ContentPage
            hasMore = page.hasMore
            val items = page.items
            return if (StringUtils.isNotEmpty(items)) Observable.from(items) else Observable.empty<ContentData>()
        }
    }

    private fun mapLiveProgramHits(data: Any?): Any {
        with(target as LiveProgramDataSource) {
            val searchResults = data as SearchDetailsResponse
            // `pageOffset` adds up the hits of every page. With a total of 45 and pages of 20, it
            // reads 20 and then 40 (`hasMore` true), and a last page of 5 brings it to 45 (45 > 45
            // is false).
            pageOffset += searchResults.hits.size
            // An empty page sets `hasMore` to false even when `total` is larger, so paging cannot
            // loop on a server that stops returning hits.
            hasMore = searchResults.hits.size > 0 && searchResults.total > pageOffset

            return Observable.from(searchResults.hits)
        }
    }

    /**
     * Type 2 builds content for the recently-watched list. It works out which ids to leave out and
     * sorts the remaining references into five id lists. It then runs one request per non-empty
     * list on the io scheduler, merges them, removes duplicates by id and passes everything to
     * OttMediaFilter.
     */
    private fun loadRecents(data: Any?): Any {
        return with(target as RecentlyWatchedDataSource) {
            // An empty input ends here with an empty Observable, and the target's `hasMore` is
            // left as it was.
            if (StringUtils.isEmpty(data as List<*>?)) {
                Observable.empty<ContentData>()
            } else {
                // All recents arrive in one call, so paging is switched off once there is anything
                // to load.
                hasMore = false
                // Recents for the content that is playing right now are left out.
                var currentPlayingRecentId: String? = null
                MediaSessionManager.getInstance().currentPlayer?.let {
                    currentPlayingRecentId = when (it.mediaType) {
                        MEDIA_TYPE.LIVE -> it.channelContent.id
                        // For a recording, the recording id is used only while RecordingUtils
                        // still knows it; otherwise the program id is the one to match against.
                        MEDIA_TYPE.RECORDING -> if (RecordingUtils.getRecordingById(it.recording.id) != null) {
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
                // `liveProgramId` is set only when a player exists and the mode is LIVE_MODE. It
                // takes the program's channel id and falls back to the live content's channel id.
                MediaSessionManager.getInstance().currentPlayer?.let { player ->
                    MediaSessionManager.getInstance().userExperienceModel.let { model ->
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

                    // In refresh-only mode every reference is kept and none of the exclusion rules
                    // below apply.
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

                // Filled by id as the merged items pass through, then given to OttMediaFilter
                // together with the original recents list.
                val channelsToProgramsMap = HashMap<Any?, Any?>()

                val vodIds = recents.vodIds as List<String>
                val recordingIds = recents.recordingIds as List<String>
                val programIds = recents.programIds as List<String>
                val channelIds = recents.channelIds as List<String>
                val seriesIds = recents.seriesIds as List<String>

                // Starts empty, so when every id list is empty the chain still completes and
                // OttMediaFilter receives an empty list.
                var observableToReturn: Observable<ContentData> = Observable.empty()

                // VOD ids are requested once the source has fetched before, or when PlaybackAccess
                // allows VOD for the user.
                if (0 != vodIds.size && (hasFetched || PlaybackAccess.isVodAllowedForUser())) {
                    // Only one page of VOD ids is requested.
                    val ids = if (pageSize != -1 && vodIds.size > pageSize) vodIds.subList(0, pageSize) else vodIds

                    val task = ServiceFactory(ids)
                    // Each source ends its own errors with `onErrorResumeNext(empty)`, so one
                    // failing request drops only its own items and the merge still completes.
                    val programData = AppManager.sessionHelper.onDemandService.loadInventory(task)
                            .flatMap { result: ContentPage -> Observable.from(result.items) }
                            .onErrorResumeNext(Observable.empty())
                            .subscribeOn(Schedulers.io())
                    observableToReturn = Observable.merge(observableToReturn, programData)
                }

                if (recordingIds.isNotEmpty()) {
                    // At home, recordings always load; away from home, they load only when the
                    // client config flag `enable_play_recordings_ooh` is true.
                    val shouldLoad = if (PlaybackAccess.isUserInHome2()) {
                        true
                    } else {
                        CoreServices.getClientConfig().getBoolean("enable_play_recordings_ooh")
                    }
                    if (shouldLoad) {
                        val allRecordingIds: List<String> = recordingIds
                        // The policy follows the same in-home check. Ids that RecordingUtils
                        // cannot resolve are dropped by `mapNotNull` before the policy sees them.
                        val policy =
                                if (PlaybackAccess.isUserInHome2()) PlaybackAccess.IN_HOME_VOD else PlaybackAccess.OUT_OF_HOME_RECORDINGS
                        val recordings: List<Recording> = if (StringUtils.isEmpty(allRecordingIds)) {
                            Collections.emptyList()
                        } else {
                            allRecordingIds.mapNotNull { RecordingUtils.getRecordingById(it) }.filter {
                                policy.isRecordingPlayable(it, null)
                            }
                        }
                        if (StringUtils.isNotEmpty(recordings)) {
                            val recordingsObservable = (RecordingManager
                                    .fetchIndividualRecordingsWithPrograms(recordings) as Observable<ContentData>)
                                    .onErrorResumeNext(Observable.empty())
                                    .subscribeOn(Schedulers.io())
                            observableToReturn = Observable.merge(observableToReturn, recordingsObservable)
                        }
                    }
                }

                if (programIds.isNotEmpty()) {
                    // All program ids go out in one joined request. Programs that are expired and
                    // have no catch-up are dropped.
                    val programData = (AppManager.dependencies as DependencyComponent).guideApi.getProgramByIds(StringUtils.join(programIds))
                            .flatMap { response -> Observable.from(response.programs) }
                            .map { program -> ContentDataFactory.fromProgram(program) }
                            .filter { content -> !content.isExpiredWithoutCatchup() }
                            .onErrorResumeNext(Observable.empty())
                            .subscribeOn(Schedulers.io())

                    observableToReturn = Observable.merge(observableToReturn, programData)
                }

                if (channelIds.isNotEmpty()) {
                    val list: MutableList<ContentData> = ArrayList()
                    // Channels are looked up synchronously from the EPG service, and ids for which
                    // `getChannel` returns null are skipped.
                    for (id in channelIds) {
                        AppManager.sessionHelper.epgService.getChannel(id)?.let { channel ->
                            list.add(ContentDataFactory.fromChannel(channel))
                        }
                    }
                    observableToReturn = Observable.merge(observableToReturn, Observable.from(list))
                }

                if (seriesIds.isNotEmpty()) {
                    // Because `observeOn` comes before `flatMap`, the mapping of series
                    // inventories to ContentData runs on the main thread, while the request itself
                    // is subscribed on io.
                    val seriesData = (AppManager.dependencies as DependencyComponent).guideApi.getSeriesDetails(
                            MobiRestConnector.CACHE_TIME_DEFAULT,
                            StringUtils.join(seriesIds),
                            null as Boolean?)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .flatMap { response -> Observable.from(response.inventories).map { ContentDataFactory.fromSeries(it) } }
                            .onErrorResumeNext(Observable.empty())

                    // `distinct` then keeps the first item for each id. Which source wins a
                    // duplicate depends on which request answers first.
                    observableToReturn = Observable.merge(observableToReturn, seriesData)
                }

                // All sources are merged, collected into a single map of the items by their id, and
                // turned into the final result.
                observableToReturn.distinct { it.id }
                        .doOnNext { channelsToProgramsMap[it.id] = it }
                        .toList()
                        .flatMap(OttMediaFilter(this, data, channelsToProgramsMap) as Func1<List<ContentData>, Observable<ContentData>>)
            }
        }
    }

    /**
     * Type 3 gathers the entry names of the provider-network navigators into the target's results.
     * It then fetches their details and maps each response through NetworkDetailsMapper bound to
     * this data source.
     */
    private fun loadNetworkDetails(data: Any?): Any {
        return with(target as SearchNetworkDataSource) {
            if (StringUtils.isEmpty(data as List<*>?)) {
                Observable.empty<ContentData>()
            } else {
                // `results` is the target's own list, so new names are added to whatever it
                // already held, and the cap below applies to the combined list.
                val networks = results
                for (navigator in data as List<Navigator>) {
                    if (SearchRequest.Facet.valueOf(navigator.name.uppercase(Locale.getDefault())) == SearchRequest.Facet.PROVIDER_NETWORKS) {
                        for (entry in navigator.entries) {
                            networks.add(entry.name)
                        }
                    }
                }

                // At most 30 provider network names are sent in one request.
                val maxIndex = 30.coerceAtMost(networks.size)
                // 45 names send the first 30, and 12 names send all 12. `subList` is a view on the
                // target's list, not a copy.
                val networkList = networks.subList(0, maxIndex)

                val hostsListRequest = AppManager.sessionHelper.networksService.fetchNetworks(networkList as List<String>)
                hostsListRequest.toObservable().flatMap { networkData -> NetworkDetailsMapper(this).invoke(networkData) }
            }
        }
    }

    /**
     * Type 4 clears the ChannelDataSource's loading flag and passes the list through unchanged
     * inside an Observable.
     */
    private fun finishChannelRequest(data: Any?): Any {
        (target as ChannelDataSource).loading = false
        return Observable.just(data as List<*>?)
    }

    /**
     * Type 5 throws PlaybackResolverException with code 6 and the target when the input is true.
     * Otherwise it returns the target only when its type ordinal is 2, 3, 4 or 6, and null for the
     * rest.
     */
    private fun checkPlayable(data: Any?): Any? {
        return with(target as ContentData) {
            if (data as Boolean) throw PlaybackResolverException(6, this)
            when (this.type.ordinal) {
                2, 3, 4, 6 -> this
                else -> null
            }
        }
    }

    /**
     * Type 6 pairs the target with the authorization, so later steps receive both together.
     */
    private fun pairSessionAuthorization(data: Any?): Any {
        val authorization = data as SessionAuthorization
        return Pair(target, authorization)
    }

    /**
     * Type 7 applies a keep-alive response to the target request and emits a Success event that
     * carries the current URL signing key.
     */
    private fun mapKeepAliveResponse(data: Any?): Any {
        val requestData = target as StreamSessionRequest
        val response = data as StreamCounterResponse
        EventLogger.getInstance().logDebug("SymerexStreamSession", "Success response, new keep_alive_time == {}", response.keepAliveTime)

        // A `keepAliveTime` of 60000 is kept as is; 0 or a negative value falls back to 180000.
        requestData.keepAliveInterval = if (response.keepAliveTime > 0L) response.keepAliveTime else 180000L

        // The key is replaced only when the response carries a salt with text that differs from
        // the stored one. Otherwise the existing key, which may be null, goes into the event.
        if (response.urlSigning != null && StringUtils.hasText(response.urlSigning.salt)) {
            if (response.urlSigning.salt != requestData.urlSigningKey) {
                EventLogger.getInstance()
                        .logDebug("SymerexStreamSession", "ATS URL encryption key received, updated the existing one")
                requestData.urlSigningKey = response.urlSigning.salt
            }
        }
        val key = requestData.urlSigningKey
        return Single.just(StreamManagerEvent.KeepAlive.Success(key))
    }

    /**
     * Type 8 appends the episodes to the target SeriesModel and returns the same list.
     */
    private fun addSeriesEpisodes(data: Any?): Any? {
        val episodes = data as List<Nothing>
        (target as SeriesModel).episodes.addAll(episodes)
        return episodes
    }

    /**
     * Type 9 runs the startup tasks built for this activity and content. The returned Single emits
     * the content once those checks complete, and fails if they fail.
     */
    private fun startCheckedPlayback(data: Any?): Any {
        val activity = target as Activity
        val content = data as ContentData
        val checks = app.helpers.ConfigDecryptor.toObservable(PlaybackAccessChecker().buildStartupTasks(activity, PlaybackTiming(content), true))
        return checks.toSingleDefault(content)
    }

    /**
     * Type 10 ignores its input and returns whatever the target's loader returns from `load()`.
     */
    private fun reload(): Any {
        return (target as LoaderHolder).loader.load()
    }

    /**
     * Type 11 walks the target channels in order and emits the first one whose current program's
     * rating is not blocked and which ChannelSelector considers playable. Channels with no program
     * in the input are skipped, and when two programs share a channel id the later one wins.
     */
    private fun findFirstAllowedChannel(data: Any?): Any {
        val channels = target as List<EpgChannel>
        val programList = data as List<ProgramData>
        val channelProgramMap = HashMap<String?, ProgramData>()
        for (program in programList) {
            channelProgramMap[program.channel_id] = program
        }
        for (channel in channels) {
            val program = channelProgramMap[channel.channelId] ?: continue

            // A rating on the block list keeps the channel out.
            val showParentalRating = program.child_protection_rating
            // The block list is read from client config for each channel checked. An empty or
            // blank value allows every rating.
            val ratingBlockList = CoreServices.getClientConfig().getString("blocked_child_protection_ratings")
            val ratingAllowed = if (StringUtils.hasText(ratingBlockList)) {
                !StringUtils.toList(ratingBlockList).contains(showParentalRating)
            } else {
                true
            }
            if (ratingAllowed && ChannelSelector.isChannelPlayable(channel)) {
                return Single.just(channel)
            }
        }
        // Emits null instead of failing when no channel qualifies.
        return Single.just<EpgChannel?>(null)
    }

    /**
     * Type 12 turns the channel into content and builds its playback Observable through the target
     * PlaybackHelper.
     */
    private fun playChannel(data: Any?): Any {
        val channel = data as EpgChannel
        return (target as PlaybackHelper).buildPlaybackObservable(PlaybackTiming(ContentDataFactory.fromChannel(channel)))
    }

    /**
     * Types 0 to 12 select the mappings above. Any other type treats the target as an Int and the
     * input as a Throwable and passes both to `mapError`.
     */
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
