/*
 * Converts a single value in an RxJava chain using one of twenty-seven conversions chosen by the
 * type code, casting input to whatever that conversion expects. There is no extra argument, so
 * every branch works from input and global services alone. Branches return plain values,
 * predicates, lists, or Observables, Singles and Completables meant for flatMap. An unknown type
 * falls to the else branch, which treats input as a Throwable.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.aggregator.rest.Tile
import com.symerex.client.connect.core.media.session.MediaSessionFactory
import com.symerex.client.connect.core.models.ContentDetailModel
import com.symerex.client.connect.core.models.SeriesEpisodes
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.ContentRefResolver
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.MobiRestUtility
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.RecentsResponse
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingUsageSummary
import com.symerex.client.rest.data.SearchHitDetails
import com.symerex.client.rest.data.SeriesResponse
import com.symerex.client.rest.data.VideoOnDemandResponse
import com.symerex.client.rest.data.sharedref.SharedRef
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.di.DependencyComponent
import functions.RecordingMapper
import app.epg.ProgramSelection
import playback.resolve.PlaybackResolver
import rx.Completable
import rx.Observable
import rx.Single
import rx.internal.operators.EmptyObservableHolder
import rx.internal.operators.OnSubscribeFromIterable
import rx.internal.util.ScalarSynchronousObservable
import rx.internal.util.ScalarSynchronousSingle
import app.request2.SearchResult
import java.util.LinkedList

/**
 * A mapping function for RxJava's map transformation.  The mapping to use can be selected via the type
 * parameter in the constructor.
 */
class ResponseMapper2(val type: Int) : RecordingMapper {

    /**
     * A wrong input type for the chosen code fails with a ClassCastException when call runs.
     */
    override fun call(input: Any?): Any? {
        return when (type) {
            FLAG_TILE_TO_CONTENT_DATA     -> ContentDataFactory.fromTile(input as Tile)
            FLAG_HIT_RESULT_TO_CONTENT    -> ContentDataFactory.fromProgram((input as SearchHitDetails).result.program)
            // Emits each list element in order; an empty list completes at once.
            FLAG_LIST_TO_OBSERVABLE       -> Observable.create<Any?>(OnSubscribeFromIterable<Any?>(input as List<Any?>))
            FLAG_ADD_RECOMMENDATION_TYPE  -> {
                val data = input as ContentData
                // The ContentData is mutated in place, and the same instance is returned.
                data.sourceType = ContentDataSource.Type.PROFILE_RECOMMENDATION
                data
            }
            FLAG_RECENT_ID_TO_BOOL        -> ContentDataUtils.isAvailable(input as ContentData)
            FLAG_RECENT_PROG_TO_BOOL      -> {
                val program = input as ProgramData
                val content = ContentDataFactory.fromProgram(program)
                // True only for catch-up-enabled programs whose suspension_time hasn't passed and
                // that aren't live now. For example, a finished show suspended at one hour from
                // now passes, while the same show still airing does not.
                program.is_catchup_enabled && program.suspension_time >= TimeUtils.nowSeconds() && !content.isLive
            }
            FLAG_SHARED_REF_RESP_TO_LIST  -> {
                val resp = input as SharedRefDetailsResponse?
                val sharedRefList = ArrayList<Any?>()
                // A null response or empty shared_refs yields an empty list, never null.
                if (resp != null && StringUtils.isNotEmpty(resp.shared_refs)) {
                    for (sharedRef in resp.shared_refs) {
                        sharedRefList.add(ContentDataFactory.fromSharedRef(sharedRef))
                    }
                }
                sharedRefList
            }
            FLAG_SHARED_REF_TO_CD_FACTORY -> {
                ContentDataFactory.fromSharedRef(input as SharedRef)
            }
            FLAG_PROGRAM_DATA_TO_CD       -> ContentDataFactory.fromProgram(input as ProgramData)
            FLAG_CD_TO_PLAYBACK_REQUEST   -> PlaybackResolver.resolve((input as ContentData)!!)
            FLAG_CD_TO_PAIR               -> {
                val data = input as ContentData
                // catch-up playable content keeps index 3
                var partnerIdx = 3
                // BTE2 providers and content with linear media always get -1. Otherwise VOD gets
                // 1, and a recording gets 2 if recorded, 5 if still recording, else -1. Content
                // that isn't catch-up playable gets 4 if it is a live PROGRAM, else -1. For
                // example, a live PROGRAM with no linear media and no catch-up gets 4.
                if (!OttHelper.isBte2Provider(data.refType) && !OttHelper.hasLinearMedia(data)) {
                    if ("vod".equals(data.refTypeName, ignoreCase = true)) {
                        partnerIdx = 1
                    } else if (data.isRecording) {
                        if (RecordingUtils.isRecordedContent(data)) {
                            partnerIdx = 2
                        } else if (RecordingUtils.hasOngoingRecording(data)) {
                            partnerIdx = 5
                        } else {
                            partnerIdx = -1
                        }
                    } else if (!data.isCatchupPlayable) {
                        if ((data.type == ContentData.Type.PROGRAM) && data.isLive) {
                            partnerIdx = 4
                        } else {
                            partnerIdx = -1
                        }
                    }
                } else {
                    partnerIdx = -1
                }
                ContentDetailModel.ContentIndexPair(partnerIdx, data)
            }
            // Unwraps a ContentIndexPair such as FLAG_CD_TO_PAIR builds; a null pair throws at !!.
            FLAG_PAIR_TO_CD               -> (input as ContentDetailModel.ContentIndexPair?)!!.content
            // A null list becomes an empty SeriesEpisodes, and each recording is converted in
            // order.
            FLAG_LIST_TO_SERIES_EPISODES  -> SeriesEpisodes((input as List<Recording>?).orEmpty().map { ContentDataFactory.fromRecording(it) })
            // The refs are joined with StringUtils.join and passed to getSharedRefById in a single
            // call.
            FLAG_TO_SSR_LIST              -> ContentRefResolver.getSharedRefById(StringUtils.join(input as List<SharedRef>?))
            FLAG_PROFILE_DATA_TO_BOOL     -> {
                val data = input as ContentData
                // A shared_ref item with neither hinted assets nor children is filled in by
                // loading SHARED_REF_DETAILS for its id and the current EPG profile. Everything
                // else passes through as a one-item Observable, so both paths can be flatMapped
                // alike.
                if ("shared_ref" == data.refTypeName && StringUtils.isEmpty(data.getHintedAssets()) && StringUtils.isEmpty(
                        data.getChildren())) {
                    ContentDataSourceFactory.createSource(ContentDataSource.Type.SHARED_REF_DETAILS)!!.load(
                        RegionIdsQuery(data.id, (AppManager.dependencies as DependencyComponent).epgDmaManager.profileId(), false))
                } else {
                    ScalarSynchronousObservable.create<Any?>(data)
                }
            }
            FLAG_VOD_RESP_TO_LIST         -> {
                val seriesResponse = input as SeriesResponse?
                val modelList = ArrayList<ContentData>()
                if (seriesResponse != null && StringUtils.isNotEmpty(seriesResponse.inventories)) {
                    for (s in seriesResponse.inventories) {
                        modelList.add(ContentDataFactory.fromSeries(s))
                    }
                }
                // Always emits exactly one SearchResult, built with 0, the list and false, even
                // when the response is null and the list is empty.
                ScalarSynchronousObservable.create(SearchResult(0, modelList, false))
            }
            FLAG_VOD_RESP_TO_OBSERVABLE   -> {
                val rsp = input as VideoOnDemandResponse?
                if (rsp != null && StringUtils.isNotEmpty(rsp.inventories)) {
                    // Emits each inventory in order; a null or empty response completes without
                    // emitting.
                    Observable.from(rsp.inventories)
                } else {
                    EmptyObservableHolder.instance<Any?>()
                }
            }
            FLAG_SR_RESPONSE_TO_LIST      -> {
                val sharedRefDetails = input as SharedRefDetailsResponse?
                if (sharedRefDetails != null) {
                    // Copies shared_refs into a LinkedList, the type that ObservableMapper's
                    // FLAG_RATING_TO_SR branch pops from; a null response gives an empty list.
                    LinkedList<SharedRef>(sharedRefDetails.shared_refs)
                } else {
                    LinkedList<Any?>()
                }
            }
            FLAG_TO_SSR_ITEM              -> {
                val sharedRefIds = input as List<SharedRef>?
                if (!sharedRefIds!!.isEmpty()) {
                    ContentRefResolver.getSharedRefById(StringUtils.join(sharedRefIds)).toSingle()
                } else {
                    ScalarSynchronousSingle.create<Any?>(null)
                }
            }
            FLAG_TILES_TO_OBSERVABLE      -> Observable.from((input as AggregatorTileListResponse.Tiles).tile_items)
            FLAG_BOOL_TO_BOOL             -> {
                val handleCallSucceeded = input as Boolean
                (if (handleCallSucceeded) Completable.complete() else RecordingManager.loadRecordingUsageSummary()).andThen(ScalarSynchronousSingle.create<Any?>(handleCallSucceeded))
            }
            FLAG_THROWABLE_TO_RECORD_USAGE -> {
                val t = input as Throwable?
                val me = MobiRestUtility.extractMobiError(t!!)
                val code = me?.errorCode
                // REC-118 becomes an all-zero usage summary, so callers see zero used, available
                // and allotted time instead of an error. Any other failure is re-raised as the
                // extracted Mobi error, or as the original throwable when none is found.
                if ("REC-118".equals(code, ignoreCase = true)) {
                    val summary = RecordingUsageSummary()
                    summary.time_used = 0L
                    summary.time_available = 0L
                    summary.time_alloted = 0L
                    ScalarSynchronousSingle.create<Any?>(summary)
                } else {
                    Single.error<Any>(me ?: t)
                }
            }
            // Same list-to-Observable conversion as FLAG_LIST_TO_OBSERVABLE.
            FLAG_PROGRAM_TO_DATA           -> Observable.create<Any?>(OnSubscribeFromIterable<Any?>(input as List<Any?>))
            FLAG_PROGRAM_SELECTION_TO_BOOL -> {
                val selection = input as ProgramSelection
                // True only when the selection has an EPG item, its content is live and that item
                // is purchased; the null check runs first, so isPurchased never receives null.
                null != selection.epgItem && selection.content.isLive && ContentUtils.isPurchased(selection.epgItem)
            }
            FLAG_TILES_TO_PROMOTED_CD      -> {
                val mktItems = input as AggregatorTileListResponse.Tiles
                // Emits the tile items one by one, the same as FLAG_TILES_TO_OBSERVABLE.
                Observable.from(mktItems.tile_items)
            }
            FLAG_HANDLE_TO_SESSION         -> (input as MediaSessionFactory.SessionHandle).session
            FLAG_RECENTS_RESPONSE_TO_LIST  -> {
                val response = input as RecentsResponse
                response.recentlist_items
            }
            else                           -> MobiErrorException.handleHttpExceptionAsCompletable(input as Throwable)
        }
    }

    /**
     * Type codes for the constructor. Any other value reaches the else branch, which turns a
     * Throwable into a Completable through MobiErrorException.handleHttpExceptionAsCompletable.
     */
    companion object {

        const val FLAG_TILE_TO_CONTENT_DATA = 0
        const val FLAG_HIT_RESULT_TO_CONTENT = 1
        const val FLAG_LIST_TO_OBSERVABLE = 2
        const val FLAG_ADD_RECOMMENDATION_TYPE = 3
        const val FLAG_RECENT_ID_TO_BOOL = 4
        const val FLAG_RECENT_PROG_TO_BOOL = 5
        const val FLAG_SHARED_REF_RESP_TO_LIST = 6
        const val FLAG_SHARED_REF_TO_CD_FACTORY = 7
        const val FLAG_PROGRAM_DATA_TO_CD = 8
        const val FLAG_CD_TO_PLAYBACK_REQUEST = 9
        const val FLAG_CD_TO_PAIR = 10
        const val FLAG_PAIR_TO_CD = 11
        const val FLAG_LIST_TO_SERIES_EPISODES = 12
        const val FLAG_TO_SSR_LIST = 13
        const val FLAG_PROFILE_DATA_TO_BOOL = 14
        const val FLAG_VOD_RESP_TO_LIST = 15
        const val FLAG_VOD_RESP_TO_OBSERVABLE = 16
        const val FLAG_SR_RESPONSE_TO_LIST = 17
        const val FLAG_TO_SSR_ITEM = 18
        const val FLAG_TILES_TO_OBSERVABLE = 19
        const val FLAG_BOOL_TO_BOOL = 20
        const val FLAG_THROWABLE_TO_RECORD_USAGE = 21
        const val FLAG_PROGRAM_TO_DATA = 22
        const val FLAG_PROGRAM_SELECTION_TO_BOOL = 23
        const val FLAG_TILES_TO_PROMOTED_CD = 24
        const val FLAG_HANDLE_TO_SESSION = 25
        const val FLAG_RECENTS_RESPONSE_TO_LIST = 26
    }
}
