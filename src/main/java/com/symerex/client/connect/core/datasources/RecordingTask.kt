package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.DispatchingCallback
import com.symerex.client.connect.core.models.SeriesModel
import com.symerex.client.connect.core.ondemand.SearchRequest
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
import app.tiles3.TileTransform

/**
 * caseIndex 0 fetches recordings of a data source, 1 fetches recommendations, and any other value
 * loads a series' programs from its recordings.
 */
class RecordingTask(private val caseIndex: Int, private val firstField: Any?, private val secondField: Any?) : ResultTask {
    override fun call(): Any? {
        return when (caseIndex) {
            0 -> {
                val source = firstField as BaseRecordingDataSource
                val type = secondField as RecordingRequestType?

                source.hasMore = false

                // With a ZERO quota nothing is fetched and the stream completes empty.
                if (RecordingManager.getQuotaType() == QuotaType.ZERO) {
                    return Observable.empty<Any>()
                }

                when (type) {
                    RecordingRequestType.PROGRAM -> {
                        return source.getRecordingsObservable()
                    }
                    RecordingRequestType.SEASON -> {
                        // The cursor is built only once, so later calls continue from the same
                        // position instead of starting again.
                        if (source.recordingCursor == null) {
                            source.recordingCursor =
                                BufferedCursor(
                                    BaseRecordingDataSource.CombingCursor2Distinct(
                                        source.pageSize,
                                        source.getDalnoVikSpec()
                                    ), source.pageSize
                                )
                        }
                        return Observable.fromCallable(RecordingNextCallable(source, 0))
                            .l(Func1Adapter(episodeRecordingObservableFunction(source), 0))
                    }
                    RecordingRequestType.EPISODE -> {
                        if (source.recordingCursor == null) {
                            source.recordingCursor = source.getEpisodeRecordingSpec()
                        }
                        return Observable.fromCallable(RecordingPageCallable(source, 1))
                            .l(Func1Dispatcher(paginateRecordingCursorFunction(source), 1))
                    }
                    RecordingRequestType.ALL -> {
                        if (source.recordingCursor == null) {
                            source.recordingCursor =
                                BufferedCursor(
                                    BaseRecordingDataSource.CombingCursor2(
                                        source.pageSize,
                                        source.getIndividualRecordingSpec()
                                    ), source.pageSize
                                )
                        }
                        return Observable.fromCallable(RecordingNextCallable(source, 1))
                            .l(Func1Adapter(allIndividualRecordingsFunction(source), 1))
                    }
                    else -> {
                        // A null type also ends here and gives an error stream.
                        return Observable.error<Any>(SimpleException("This type of ContentData is not supported"))
                    }
                }
            }
            1 -> {
                val request = firstField as ProfileRecommendationDataSource
                val recommendationsRequest = secondField as RecommendationsRequest

                // A page size of zero means nothing is to be fetched, so paging ends.
                if (request.pageSize == 0) {
                    request.hasMore = false
                    return Observable.empty<Any>()
                }

                recommendationsRequest.profileId =
                    (AppManager.dependencies as DependencyComponent).profileManager.activeProfileId
                // Without enhanced recommendations, only the recommendation type is carried over
                // into a plain SearchRequest before the older recommendations API is called.
                return if (ContentUtils.supportsEnhancedRecommendations()) {
                    request.fetchPage(recommendationsRequest)
                } else {
                    val searchRequest = SearchRequest()
                    searchRequest.profileId = recommendationsRequest.profileId
                    searchRequest.putParam(
                        "recommendation_type",
                        recommendationsRequest.params["recommendation_type"],
                        false
                    )
                    searchRequest.applyDefaultParams()
                    val onDemand = AppManager.sessionHelper.onDemandService
                    onDemand.api.getRecommendations(
                        searchRequest.profileId,
                        onDemand.session.getId(),
                        searchRequest.getParam("recommendation_type"),
                        searchRequest.getParam("facets"),
                        searchRequest.getOffset(),
                        searchRequest.getLength(),
                        searchRequest.getParam("regions")
                    ).l(RecommendationResultMapper(2, onDemand, searchRequest)).l(TileTransform(request, 6))
                }
            }
            else -> {
                val source = firstField as SeriesModel
                // The list is copied, so later changes to the caller's list do not affect it.
                val recordings = ArrayList(secondField as List<Recording>)

                val observable: Observable<*>
                if (StringUtils.isEmpty(recordings)) {
                    observable = Observable.empty<Any>()
                } else {
                    val programsIds: MutableList<String> = ArrayList<String>()
                    for (recording in recordings) {
                        // Gathers distinct non-blank shared_ref_ids, keeping first-seen order.
                        if (StringUtils.hasText(recording.shared_ref_id) && !programsIds.contains(recording.shared_ref_id)) {
                            programsIds.add(recording.shared_ref_id)
                        }
                    }

                    // If no recording has a shared id, no program lookup is made.
                    observable = if (StringUtils.isEmpty(programsIds)) {
                        Observable.empty<Any>()
                    } else {
                        RecordingUtils.fetchProgramsByIds(50, programsIds)
                            .b(ResponseMapper2(13)).l(ProgramsFunction(9))
                    }
                }

                return rx.Completable.q(observable.f(DispatchingCallback(source, 3)).H().r(SearchResultMapper(source, 8)))
            }
        }
    }

}
