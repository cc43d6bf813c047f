package com.symerex.client.connect.core.models


import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.epg.EpgConfig
import com.symerex.client.connect.core.ondemand.OnDemandService as OnDemandRepository
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.mobile.recordings.EpisodeListFunction
import com.symerex.client.util.TimeUtils

import common.RequestDefaults
import app.di.DependencyComponent
import com.symerex.client.connect.core.datasources.EpisodeProvider

import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapIterableObservable

import shared.SharedFunction

/**
 * Fetches Episodes for a Series.
 */
open class SeriesEpisodes2(@JvmField val seriesId: String, @JvmField val source: String) {
    @JvmField var seriesContent: ContentData? = null

    /**
     * Secondary constructor for callers that already hold the series content; seriesId is taken
     * from its id.
     */
    constructor(seriesContent: ContentData, source: String) : this(
        seriesContent.id,
        source
    ) {
        // Only SERIES content is accepted; any other type throws before seriesContent is assigned,
        // so it stays null only when the primary constructor is used.
        if (ContentData.Type.SERIES != seriesContent.type) {
            throw IllegalArgumentException("Must be initialized with a valid series!")
        }

        this.seriesContent = seriesContent
    }

    /**
     * Open so subclasses can supply their own cache key; by default it is the object identity
     * hash.
     */
    open fun hashKey(): Int {
        return hashCode()
    }

    /**
     * Loads the seasons and episodes of the series together with its recordings.
     */
    fun fetchSeriesShallow(episodesOnly: Boolean): io.reactivex.rxjava3.core.Single<SeriesEpisodes> {

        val mergedSeasonModel =
            MergedSeasonModel(seriesId, source, episodesOnly)

        val seasonModel = mergedSeasonModel.seasonModel

        // The episodes of every season (no season filter), as the season model loads them.
        val seasonsAndEpisodes =
            seasonModel.observeAllEpisodes().onErrorResumeNext(rx.Single.just(SeriesEpisodes(ArrayList())))

        // Seasons, episodes and recordings are zipped into a single result, so the result emits
        // only after both sources have emitted; a failed source counts as one with no episodes.
        val zipped = hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Single(
            rx.Single.zip(
                seasonsAndEpisodes,
                mergedSeasonModel.recordingModel.observeAllEpisodes().onErrorResumeNext(rx.Single.just(SeriesEpisodes(ArrayList()))),
                { feeds, recordings -> MergedSeasonModel.mergeSeasons(mergedSeasonModel, feeds, recordings) },
            ),
        )

        return zipped
    }

    /**
     * Fetches recorded episodes for the series.
     */
    fun fetchRecordedEpisodes(gracePeriod: Boolean): io.reactivex.rxjava3.core.Single<*> {
        // Current time is rounded down before the grace period offset is subtracted, so the same
        // window is requested for calls close together in time.
        val now = TimeUtils.roundDown(5, TimeUtils.currentTime())
        val gracePeriodOffset = EpgConfig.getInstance().defaultWindowSeconds

        val localSourceType: ContentDataSource<*> =
            ContentDataSourceFactory.createSource(ContentDataSource.Type.EPISODE)

        // Fetches all episodes of the series, starting from the grace period time.
        val request = localSourceType.createRequestData() as SearchRequest
        // Cache is bypassed so recordings made since the last query appear.
        request.useCache = false
        request.addParam(
            "series_id",
            seriesId,
            false,
        )
        // start_time is now minus one EPG timeslice, so episodes that began within that timeslice
        // are still returned.
        request.addParam(
            "start_time",
            java.lang.Long.toString(now - gracePeriodOffset),
            false,
        )
        request.setSource(source)
        request.addParam(
            "timeslice",
            java.lang.Long.toString(gracePeriodOffset),
            false,
        )

        // The default filter is applied only when gracePeriod is true; otherwise the request is
        // unfiltered.
        if (gracePeriod) {
            request.setFilter(RequestDefaults.getDefaultFilter())
        }

        val episodes = (hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(localSourceType.load(request))).onErrorResumeNext { _: Throwable -> io.reactivex.rxjava3.core.Observable.empty<ContentData>() }
        val recordingKeys = RecordingUtils.getCompletedSeriesRecordings(seriesId)
        // Recordings are loaded on the IO scheduler so they can run alongside the episode fetch
        // before the merge.
        val recordings = hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(RecordingManager.fetchIndividualRecordingsWithPrograms(recordingKeys))
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())

        // Episodes and recordings are merged into one list, flattened, then collected again before
        // the series-specific mapping.
        val merged = io.reactivex.rxjava3.core.Observable.merge(episodes, recordings).toList()
        val flattened = SingleFlatMapIterableObservable(merged) { list: List<ContentData> -> list }
        val collected = flattened.distinct(Functions.identity()).toList()
        // The latest episode that has already aired; with none the result fails and the caller goes
        // on without a previous episode.
        return collected.map { list: List<ContentData> ->
            list.filter { it.program != null && it.program.start_time <= now }
                .maxWithOrNull { a, b -> StartTimeComparator().call(a, b) }
                ?: throw NoSuchElementException("No aired episode of series $seriesId")
        }
    }

    companion object {
        @JvmField
        val DEFAULT_POOL = SharedFunction(7)

        /** The series a recent episode belongs to: the origin of the related-to-recents row (ContentMapper). */
        @JvmStatic
        fun loadEpisodes(seriesId: String): io.reactivex.rxjava3.core.Single<ContentData> = fetchSeries(seriesId)

        /** The series' own content, from the on-demand repository. */
        @JvmStatic
        fun fetchSeries(seriesId: String): io.reactivex.rxjava3.core.Single<ContentData> =
            hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(
                (AppManager.dependencies as DependencyComponent).onDemandServiceProvider.get().getSeries(seriesId))
                .map { page -> page.items.first() }.singleOrError()

        /**
         * Fetches the episodes of a series from the on-demand repository.
         */
        @JvmStatic
        fun fetchEpisodes(seriesId: String): io.reactivex.rxjava3.core.Single<*> {
            return fetchEpisodesFrom(
                seriesId,
                (AppManager.dependencies as DependencyComponent).onDemandServiceProvider.get(),
            )
        }

        /**
         * Takes the repository as a parameter so callers can supply their own instead of the app
         * component's. Its callers (the playback session's series, the series recordings model)
         * take the series' own content.
         */
        @JvmStatic
        fun fetchEpisodesFrom(
            seriesId: String,
            repository: OnDemandRepository,
        ): io.reactivex.rxjava3.core.Single<*> =
            hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(repository.getSeries(seriesId)).map { page -> page.items.first() }.singleOrError()

        /** The list of a series' episodes (the OTT recents take its first). */
        @JvmStatic
        fun episodesListFromSeries(seriesId: String): io.reactivex.rxjava3.core.Single<*> {
            val repository: OnDemandRepository = (AppManager.dependencies as DependencyComponent).onDemandServiceProvider.get()
            val series = hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(repository.getSeries(seriesId))
                .flatMap {
                    // The series' episodes are one search over its series id.
                    hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(
                        repository.searchItems(EpisodeProvider(false).buildSeriesEpisodesRequest(seriesId))).map { page -> page.items }
                }
            val episodes = series.map(EpisodeListFunction(seriesId, 1))
            return episodes.singleOrError()
        }
    }
}
