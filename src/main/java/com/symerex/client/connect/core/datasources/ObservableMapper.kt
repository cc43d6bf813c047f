/*
 * Converts values inside RxJava chains, picking one of its conversions by the type code given at
 * construction and casting arg and input to whatever that conversion expects. Results vary by
 * branch: plain values, predicates, lists, or Observables and Singles that the caller flattens.
 * Several branches write back into the arg object, such as a data source's hasMore flag or the EPG
 * loader's current window. State therefore carries between successive calls that share the same
 * arg, and those calls must arrive in order.
 */
package com.symerex.client.connect.core.datasources

import android.location.Location
import android.util.TimingLogger
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.Constants
import com.symerex.client.connect.core.aggregator.rest.AggregatorRequest
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.epg.ProgramWrapper
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.location.LocationStatusMapper
import com.symerex.client.connect.core.location.LocationUpdatesSubscriber
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.streammanager.StreamSession
import com.symerex.client.connect.core.modules.models.TilesModuleBase
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.MobiRestUtility
import com.symerex.client.rest.data.NetworkData
import com.symerex.client.rest.data.OfferData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SearchHitDetails
import com.symerex.client.rest.data.sharedref.SharedRef
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.content.ContentLoader
import app.content.StringFlagHolder
import app.eas.alert.Disposable as EasAlertListener
import app.epg.loader.ProgramWindowLoader
import app.epg.loader.TimeWindow
import app.error2.ErrorLabel
import functions.RecordingMapper
import app.helpers.CommonUtils
import app.offer.RawOffer as Offer
import playback.PlaybackSession
import playback.PlaybackSessionFetcher
import playback.PlaybackSessionMapper
import playback.SessionContentLoader
import playback.TimingLogAction
import retrofit2.HttpException
import rx.Observable
import rx.Single
import rx.internal.operators.EmptyObservableHolder
import rx.internal.operators.OnSubscribeFromIterable
import rx.internal.util.ScalarSynchronousObservable
import rx.internal.util.ScalarSynchronousSingle
import app.request2.SearchResult
import app.tiles2.NamedTileList
import java.util.LinkedList

/**
 * A mapping function for RxJava's map transformation.  The mapping to use can be selected via the type
 * parameter in the constructor, and use the arg parameter to pass other needed information to
 * the mapping logic.
 */

class ObservableMapper(val arg: Any?, val type: Int) : RecordingMapper {

    /**
     * A wrong arg or input type for the chosen code fails with a ClassCastException when call
     * runs, not when the mapper is built.
     */
    override fun call(input: Any?): Any? {
        return when (type) {
            FLAG_BTE1_CONTENT_AVAILABLE                  -> {
                val request = arg as AggregatorRequest
                val tiles = input as AggregatorTileListResponse.Tiles
                // && binds tighter than ||, so TILE_LIST requests always pass, and any other
                // request passes only if the list isn't the marketing tile list and has items. For
                // example, a non-TILE_LIST request with a "Marketing Tiles" list is rejected even
                // when it has items.
                request.getRequestType() == Constants.AggregatorRequestType.TILE_LIST
                        || !tiles.tile_name.equals(TILE_NAME_MKT_TILES)
                        && StringUtils.isNotEmpty(tiles.tile_items)
            }
            FLAG_NETWORK_PROVIDER                 -> {
                val dataSource = arg as ProviderNetworkDataSource
                val response = input as List<NetworkData>?
                dataSource.hasMore = dataSource.providerNetworkNames.size > dataSource.pageIndex + 30
                // The !! makes a null response throw a NullPointerException; each network becomes
                // one ContentData, and the Observable below emits them in order.
                val contents = ArrayList<Any?>(response!!.size)
                for (n in response) {
                    contents.add(ContentDataFactory.fromNetwork(n))
                }
                Observable.create<Any?>(OnSubscribeFromIterable<Any?>(contents))
            }
            FLAG_MAP_RELATED                 -> {
                val dataSource = arg as RelatedContentDataSource
                val sr = input as SearchResult?
                dataSource.hasMore = false
                val items = if ((sr != null)) sr.items else null
                // A null result, null items and empty items all collapse to the shared empty
                // Observable, which completes without emitting.
                if ((items != null && StringUtils.isNotEmpty(items))) {
                    Observable.from(items)
                } else {
                    EmptyObservableHolder.instance<Any?>()
                }
            }
            FLAG_NEXT_EAS_POLL_DELAY         -> {
                val listener = arg as EasAlertListener
                EventLogger.getInstance().logDebug(TAG_EAS_ALERT_LISTENER, "next poll delay for EAS {} seconds", listener.pollDelaySeconds)
                // input is ignored, and the listener's own delay is returned unchanged after it is
                // logged.
                listener.pollDelaySeconds
            }
            FLAG_EASU_ALERTS_ERROR               -> {
                val regionId = arg as String?
                val t = input as Throwable?
                EventLogger.getInstance().logWarn("b0", "error during fetch ChannelList for region : {} : {}", regionId, t)
                // The error is only logged and then swallowed; an empty list takes its place so
                // the stream continues with an empty result instead of failing.
                ArrayList<Any?>()
            }
            FLAG_EPG_PROGRAMS_TO_WINDOW           -> {
                val loader = arg as ProgramWindowLoader.RequestLoader
                val programs = input as List<ContentData>?

                // short-circuit for no data from server.
                if (StringUtils.isEmpty(programs)) {
                    // No windows are emitted, and loader.currentWindow is left as it was for the
                    // next batch.
                    EmptyObservableHolder.instance<Any?>()
                } else {

                    // arrange our epg programs into time windows aligned to the major
                    // time markers.
                    val epgWindows = ArrayList<Any?>()

                    // initialize processing window with first program.
                    if (loader.currentWindow == null) {
                        // The first window opens at the first program's start passed through
                        // alignToMinutes(30, …), but never before the batch's nextMidnight; if the
                        // aligned time falls earlier, the window opens at nextMidnight instead.
                        var startTime = TimeUtils.alignToMinutes(30, programs!![0].program.start_time)
                        startTime = Math.max(startTime, loader.currentBatch.nextMidnight)
                        loader.currentWindow = TimeWindow(startTime)
                    }

                    // process each program in batch
                    for (content in programs!!) {
                        var start = content.program.start_time
                        val end = content.program.end_time
                        val windowStart = loader.currentWindow!!.startTime
                        // The window spans windowStart up to windowStart plus durationSeconds, and
                        // the overlap test below uses strict comparisons on both ends.
                        val windowEnd = windowStart + loader.currentWindow!!.durationSeconds

                        // Only the owner's first window gets overlap handling, where a program
                        // ending after windowStart and starting before windowEnd joins it. For
                        // example, with that window at 18:00–18:30, a 17:45–18:15 program
                        // overlaps. Every other window, and every non-overlapping program, falls
                        // to start-time grouping.
                        if ((windowStart != loader.owner.startTime) || !(end > windowStart && windowEnd > start)) {
                            // programs not overlapping the owner's first window are grouped by start time.
                            start = content.program.start_time
                            // Programs starting before the batch's nextMidnight are dropped on
                            // this path.
                            if (start >= loader.currentBatch.nextMidnight) {
                                if (CommonUtils.inRange(start, windowStart, windowEnd)) {
                                    loader.currentWindow!!.programs.add(content)
                                } else {
                                    // Moving to a new window closes the current one, which is
                                    // emitted only if it collected programs, so empty windows
                                    // never reach subscribers.
                                    if (loader.currentWindow != null && !loader.currentWindow!!.programs.isEmpty()) {
                                        epgWindows.add(loader.currentWindow)
                                    }
                                    // The new window opens at the program's own aligned start, so
                                    // a gap in the schedule jumps straight to the next populated
                                    // window instead of producing empty ones.
                                    val start_of_day = TimeUtils.alignToMinutes(30, content.program.start_time)
                                    loader.currentWindow = TimeWindow(start_of_day)
                                    loader.currentWindow!!.programs.add(content)
                                }
                            }
                        } else if (end > TimeUtils.nowSeconds()) {
                            // An overlapping program joins the first window only while its end is
                            // after now, so programs that have already finished are left out.
                            loader.currentWindow!!.programs.add(content)
                        }
                    }

                    // if this was the last data response for this request, conditionally add our
                    // current window to our list of windows.

                    if (!loader.currentBatch.request.hasMoreWindows()
                            && loader.currentWindow != null && !loader.currentWindow!!.programs.isEmpty()) {
                        // Only the last response of a request flushes the open window. For earlier
                        // responses the window stays in the loader so the next batch keeps filling
                        // it, which means batches must be mapped in order on the same loader.
                        epgWindows.add(loader.currentWindow)
                        loader.currentWindow = null // we are done with window.
                    }

                    // Emits only the windows closed during this call, in order; it is empty when
                    // every program landed in the still-open window.
                    Observable.create<Any?>(OnSubscribeFromIterable<Any?>(epgWindows))
                }
            }
            FLAG_PROGRAM_WRAPPER_TO_PARTNER_CD -> {
                val flagHolder = arg as StringFlagHolder
                // The program is converted to ContentData and handed to ContentLoader with the
                // StringFlagHolder from arg, and the loader's result is returned as is.
                ContentLoader.loadContent(ContentDataFactory.fromProgram(
                    (input as ProgramWrapper).getProgram()), flagHolder)
            }
            FLAG_LOCATION_TO_STATUR            -> {
                val locationChecker = arg as LocationChecker
                val location = input as Location?
                if (location != null) {
                    EventLogger.getInstance().logDebug("LocationChecker", "Got Last known location from LocationManger")
                    locationChecker.evaluateLocation(location)
                } else {
                    EventLogger.getInstance().logDebug("LocationChecker", "No Last known location from Location Manager")
                    EventLogger.getInstance().logDebug("LocationChecker", "requestLocationUpdate from LocationManager")
                    // Without a last-known fix, a Single subscribes for fresh updates and maps
                    // them with LocationStatusMapper type 3. Callers therefore receive either
                    // evaluateLocation's result directly or a Single, and must handle both.
                    Single.create(LocationUpdatesSubscriber(locationChecker)).map(LocationStatusMapper(locationChecker, 3))
                }
            }
            FLAG_PROGRAM_TO_SESSION            -> {
                val fetcher = arg as PlaybackSessionFetcher
                val recording = input as Recording?
                if (recording == null) {
                    // A null recording fails the chain with a SimpleException instead of building
                    // a session.
                    Single.error<Any>(SimpleException("Could not fetch catchup details"))
                } else {
                    // Program details are looked up by the request's refId, not by the recording.
                    // The recording only feeds SessionContentLoader type 0, whose output
                    // PlaybackSessionMapper type 1 turns into the session.
                    val contentId = fetcher.request.refId
                    RecordingManager.getProgramDetails(contentId)
                            .map { SessionContentLoader(0, fetcher, recording).call(it) }
                            .map(PlaybackSessionMapper(fetcher, 1))
                }
            }
            FLAG_PC_TO_B                       -> {
                val timingLogger = arg as TimingLogger
                val content = (input as PlaybackSession).programContent
                val program = content.program
                // Programs without catch-up or start-over skip the fetch and emit a single null
                // Recording. That is the same value a failed fetch falls back to, and the
                // FLAG_PROGRAM_TO_SESSION branch turns it into its catch-up error.
                if (program.is_catchup_enabled || program.is_startover_enabled) {
                    // Each fetched recording is timed through TimingLogAction type 1, and
                    // onErrorResumeNext replaces any fetch error with a null emission so the
                    // stream doesn't fail.
                    RecordingUtils.fetchCatchupRecording(content.id).toObservable()
                            .doOnNext { TimingLogAction(timingLogger, 1).call(it) }
                            .onErrorResumeNext(ScalarSynchronousObservable.create<Recording>(null))
                } else {
                    ScalarSynchronousObservable.create<Recording>(null)
                }
            }
            FLAG_BSR_THROWABLE_TO_SSR          -> {
                val throwable = input as Throwable
                val result: StreamSession.Result = run sessionResult@{
                    // Only an HttpException can produce an Error result. Any other throwable, or
                    // an HTTP error that doesn't convert to MobiErrorException, falls through to
                    // FailOpen at the end.
                    if (throwable is HttpException) {
                        val code = throwable.code()
                        // Server errors (500 and above) and 404 fail open without reading the
                        // body; for example, 503 gives FailOpen(null), while 403 goes on to
                        // error-code parsing.
                        if (500 <= code || 404 == code) {
                            EventLogger.getInstance().logError("SymerexStreamSession", "got http error {}, failing open", throwable.code())
                            // fail open
                            return@sessionResult StreamSession.Result.FailOpen(null)
                        }
                        val e = MobiRestUtility.convertHttpException(throwable)
                        if (e is MobiErrorException) {
                            // A missing errorCode becomes the empty string, which matches no case
                            // below and so fails open.
                            val errorCode = if (e.errorCode != null) e.errorCode else ""
                            // Only these four codes yield an Error, each paired with a status and
                            // an ErrorLabel index; for example, STRMGR412 gives status 412 with
                            // index 1, and any other code fails open.
                            val (statusCode, labelIndex) = when (errorCode) {
                                "STRMGR401"  -> Pair(401L, -1)
                                "STRMGR403"  -> Pair(403L, -1)
                                "STRMGR412"  -> Pair(412L, 1)
                                "STRMGR409"  -> Pair(409L, 6)
                                else        -> {
                                    EventLogger.getInstance().logError("SymerexStreamSession", "got stream error {}, failing open", errorCode)
                                    // fail open
                                    return@sessionResult StreamSession.Result.FailOpen(null)
                                }
                            }
                            val message: String = if (e.errorMessage != null) e.errorMessage else ""
                            // The label combines the "STRM" prefix, the chosen index and the
                            // exception's details via applyError, and label() then renders it.
                            val sessionError = ErrorLabel("STRM").apply {
                                index = labelIndex
                                applyError(e)
                            }.label()
                            return@sessionResult StreamSession.Result.Error(message, sessionError, statusCode)
                        }
                    }
                    // fail open
                    EventLogger.getInstance().logError("SymerexStreamSession", "got unexpected throwable {}, failing open", throwable)
                    StreamSession.Result.FailOpen(null)
                }
                // The outcome is wrapped as a successful Single, so failures travel downstream as
                // Result values rather than as Rx errors.
                ScalarSynchronousSingle.create(result)
            }
            FLAG_UPDATE_RECORDINGS_FOR_SHARED_CONTENT -> {
                // arg isn't read here; the result is whatever RecordingManager returns for the
                // content.
                RecordingManager.updateRecordingsForSharedContent(input as ContentData)
            }
            FLAG_TILE_DATA_MANAGED               -> {
                val module = arg as TilesModuleBase
                val tileList = input as NamedTileList?
                if (tileList == null) {
                    false
                } else {
                    module.logger.logDebug(TilesModuleBase.TAG, " >>> EMIT: $tileList")
                    true
                }
            }
            FLAG_RATING_TO_SR                    -> {
                val sharedRefs = arg as LinkedList<SharedRef>
                val details = input as SearchHitDetails
                // Each hit carrying a shared_ref consumes the next entry from the shared
                // LinkedList, so the list's order must match the order of those hits. Once the
                // list is empty, or for hits without shared_ref, the hit's own result is converted
                // instead.
                if (details.result.shared_ref != null && sharedRefs.size > 0) {
                    ContentDataFactory.fromSharedRef(sharedRefs.pop())
                } else {
                    ContentDataFactory.fromSearchResult(details.result)
                }
            }
            else                                 -> {
                // Any type not matched above lands here and treats arg as offers and input as
                // OfferData. The first offer whose offerId equals offer_id copies its thumbnail
                // id, formats and display position onto offerData, which is mutated in place and
                // returned; with no match it comes back unchanged.
                val stats = arg as List<Offer>
                val offerData = input as OfferData
                for (offer in stats) {
                    if (offerData.offer_id.equals(offer.offerId)) {
                        offerData.thumbnail_id = offer.thumbnailId
                        offerData.thumbnail_format_list = offer.thumbnailFormats
                        offerData.display_position = offer.displayPosition
                        break
                    }
                }
                offerData
            }
        }
    }

    /**
     * Type codes accepted by the constructor; a code not listed here reaches the offer-merging
     * else branch.
     */
    companion object {

        const val FLAG_BTE1_CONTENT_AVAILABLE = 0
        const val FLAG_NETWORK_PROVIDER = 2
        const val FLAG_MAP_RELATED = 3
        const val FLAG_NEXT_EAS_POLL_DELAY = 4
        const val FLAG_EASU_ALERTS_ERROR = 5
        const val FLAG_EPG_PROGRAMS_TO_WINDOW = 6
        const val FLAG_PROGRAM_WRAPPER_TO_PARTNER_CD = 7
        const val FLAG_LOCATION_TO_STATUR = 8
        const val FLAG_PROGRAM_TO_SESSION = 9
        const val FLAG_PC_TO_B = 10
        const val FLAG_BSR_THROWABLE_TO_SSR = 11
        const val FLAG_UPDATE_RECORDINGS_FOR_SHARED_CONTENT = 12
        const val FLAG_TILE_DATA_MANAGED = 13
        const val FLAG_RATING_TO_SR = 14

        private const val TAG_EAS_ALERT_LISTENER = "EASAlertListener"
        /**
         * FLAG_BTE1_CONTENT_AVAILABLE compares tile names against this value to reject the
         * marketing tile list.
         */
        private const val TILE_NAME_MKT_TILES = "Marketing Tiles"
    }
}
