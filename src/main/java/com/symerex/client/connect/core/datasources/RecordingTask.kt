/*
 * Runs one of three deferred loads chosen by caseIndex, with the two fields cast to what that case
 * needs. The cases are recordings for a BaseRecordingDataSource by request type, profile
 * recommendations for a ProfileRecommendationDataSource, or the content behind a series'
 * recordings. The first two return Observables. The last returns a Completable whose work is done
 * through side effects on the SeriesModel. A wrong pairing of caseIndex and field types throws
 * ClassCastException when call runs.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.DispatchingCallback
import com.symerex.client.connect.core.models.SeriesModel
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import functions.ResultTask
import app.paging.BufferedCursor
import rx.Observable
import rx.functions.Func1
import app.request2.SearchResult
import app.tiles3.TileTransform

class RecordingTask(private val caseIndex: Int, private val firstField: Any?, private val secondField: Any?) : ResultTask {
    override fun call(): Any? {
        return when (caseIndex) {
            0 -> {
                val source = firstField as BaseRecordingDataSource
                val type = secondField as RecordingRequestType?

                source.hasMore = false

                // hasMore is cleared above before any return, and nothing here sets it back. So a
                // zero recording quota also ends paging, with an empty result.
                if (RecordingManager.getQuotaType() == QuotaType.ZERO) {
                    return Observable.empty<Any>()
                }

                when (type) {
                    RecordingRequestType.SERIES -> {
                        return source.getRecordingsObservable()
                    }
                    RecordingRequestType.INDIVIDUAL_EPISODE -> {
                        // The cursor is created only on the first call and kept on the source.
                        // Later calls therefore read onward from the same cursor instead of
                        // restarting.
                        if (source.recordingCursor == null) {
                            source.recordingCursor =
                                BufferedCursor(
                                    source.SeriesDistinctCursor(
                                        source.pageSize,
                                        source.getDalnoVikSpec()
                                    ), source.pageSize
                                )
                        }
                        // fromCallable defers reading the next list until subscription. A mapper
                        // that returns null becomes an empty Observable.
                        return Observable.fromCallable(RecordingNextCallable(source, 0))
                            .flatMap { GetEpisodeRecordingObservableMapper(source).invoke(it) ?: Observable.empty() }
                    }
                    RecordingRequestType.INDIVIDUAL_MOVIES -> {
                        if (source.recordingCursor == null) {
                            source.recordingCursor = source.getEpisodeRecordingSpec()
                        }
                        return Observable.fromCallable(RecordingNextCallable(source, 1))
                            .flatMap { PaginateRecordingCursorMapper(source).invoke(it) ?: Observable.empty() }
                    }
                    RecordingRequestType.INDIVIDUAL_ALL -> {
                        if (source.recordingCursor == null) {
                            source.recordingCursor =
                                BufferedCursor(
                                    source.MoviesOrSeriesCursor(
                                        source.pageSize,
                                        source.getIndividualRecordingSpec()
                                    ), source.pageSize
                                )
                        }
                        return Observable.fromCallable(RecordingNextCallable(source, 1))
                            .flatMap { GetAllIndividualRecordingsObservableMapper(source).invoke(it) ?: Observable.empty() }
                    }
                    else -> {
                        // Any other type, including a null type, surfaces as an error in the
                        // stream rather than as a thrown exception.
                        return Observable.error<Any>(SimpleException("This type of ContentData is not supported"))
                    }
                }
            }
            1 -> {
                val request = firstField as ProfileRecommendationDataSource
                val recommendationsRequest = secondField as RecommendationsRequest

                // A page size of zero stops paging at once and returns no items, before any
                // profile or network lookup.
                if (request.pageSize == 0) {
                    request.hasMore = false
                    return Observable.empty<Any>()
                }

                val profileId =
                    (AppManager.dependencies as DependencyComponent).profileManager.activeProfileId
                // With enhanced recommendations the data source fetches the page itself. Otherwise
                // a plain SearchRequest is built for the guide API.
                return if (ContentUtils.supportsEnhancedRecommendations()) {
                    request.fetchPage(recommendationsRequest)
                } else {
                    val searchRequest = SearchRequest()
                    searchRequest.profileId = profileId
                    // Only recommendation_type is copied from the recommendations request, and the
                    // other query values come from applyDefaultParams.
                    searchRequest.putParam(
                        "recommendation_type",
                        recommendationsRequest.params["recommendation_type"],
                        false
                    )
                    searchRequest.applyDefaultParams()
                    val onDemand = AppManager.sessionHelper.onDemandService
                    // A missing offset falls back to 0 and a missing length to
                    // SearchRequest.DEFAULT_LENGTH. Each response becomes search results, which
                    // TileTransform maps to ContentData items.
                    onDemand.guideApi.getRecommendations(
                        searchRequest.profileId,
                        request.authController.getAuthToken(),
                        searchRequest.getParam("recommendation_type"),
                        searchRequest.getParam("facets"),
                        searchRequest.offset ?: 0,
                        searchRequest.getLength() ?: SearchRequest.DEFAULT_LENGTH,
                        searchRequest.getParam("regions")
                    ).flatMap { response -> onDemand.buildSearchResults(searchRequest, response).toObservable() }
                        .flatMap(TileTransform(request, 7) as Func1<SearchResult, Observable<ContentData>>)
                }
            }
            else -> {
                val source = firstField as SeriesModel
                val recordings = ArrayList(secondField as List<Recording>)

                val observable: Observable<*>
                // An empty recordings list, or one without any shared_ref_id, gives an empty
                // Observable, which still goes through the same completion chain below.
                if (StringUtils.isEmpty(recordings)) {
                    observable = Observable.empty<Any>()
                } else {
                    val programsIds: MutableList<String> = ArrayList<String>()
                    for (recording in recordings) {
                        // Shared ref ids are collected once each, in first-seen order, skipping
                        // blanks. For example, recordings with ids a, empty, a and b give [a, b].
                        if (StringUtils.hasText(recording.shared_ref_id) && !programsIds.contains(recording.shared_ref_id)) {
                            programsIds.add(recording.shared_ref_id)
                        }
                    }

                    observable = if (StringUtils.isEmpty(programsIds)) {
                        Observable.empty<Any>()
                    } else {
                        // concatMapEager subscribes to each inner source eagerly but emits results
                        // in source order, so content follows the order of the fetched ids.
                        RecordingUtils.fetchInternalIds(50, programsIds)
                            .concatMapEager(ResponseMapper2(ResponseMapper2.FLAG_TO_SSR_LIST) as Func1<List<String>, Observable<Any?>>)
                            .flatMap(ContentMapper(9) as Func1<Any?, Observable<ContentData>>)
                    }
                }

                // Each ContentData goes to the series model as it arrives, and the whole list goes
                // to DataSourceMapper once the stream ends. The Completable drops all values and
                // reports only completion or error.
                return rx.Completable.fromObservable(observable.doOnNext(DispatchingCallback(source, 3)).toList().map(DataSourceMapper(source, 8)))
            }
        }
    }

}
