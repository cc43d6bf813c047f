/*
 * Loads and holds one series' data for the recordings screens: recorded episodes, scheduled
 * episodes and the series content that gives the title. Each load merges a one-time series fetch
 * with its own episode fetch. It keeps isLoading true from subscription until either fetch
 * finishes, and sets dataLoaded only when both complete. A failed series fetch still completes,
 * which leaves title empty. summary counts recordedEpisodes, so it reflects the last recorded
 * load.
 */
package com.symerex.client.connect.core.recording

import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.models.SeriesEpisodes2
import com.symerex.client.connect.core.ondemand.OnDemandService
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.MobiErrorException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.max
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import rx.Completable
import rx.Observable
import rx.schedulers.Schedulers
import strings.StringProvider

class SeriesEpisodeRecordingsModel(val seriesId: String,
                                   val onDemand: OnDemandService,
                                   val guideAPI: GuideAPI,
                                   val recordingManager: RecordingManager,
                                   val dictionary: StringProvider) {

    companion object {
        @JvmField
        val TAG = SeriesEpisodeRecordingsModel::class.simpleName
    }

    var isLoading: Boolean = false

    @JvmField
    var seriesContent: ContentData? = null

    @JvmField
    var dataLoaded: Boolean = false

    /**
     * Scheduled episodes of the series
     */
    var scheduledEpisodes: List<ContentData> = emptyList()

    /**
     * Recorded episodes of the series
     */
    var recordedEpisodes: List<ContentData> = emptyList()

    val summary: String
        get() {

            val episodeCount: Int = recordedEpisodes.size
            // A count of zero or one picks the singular string, and more picks the plural.
            val episodeCountStr = dictionary.getString(
                    if (episodeCount > 1) R.string.series_episodes_count else R.string.series_episode_count, episodeCount)

            val hours: Float = RecordingUtils.getSeriesRecordedHours(seriesId)
            val roundedHours: Float = max(hours, 0.5F) // At least 0.5 hours
            val formatter = DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
            val hoursStr = formatter.format(roundedHours.toDouble())

            // The unit is chosen from the rounded text. For example, 2.46 hours formats as "2.5"
            // and takes the plural, while 1.04 formats as "1" and, not being above 1.0, takes the
            // singular.
            return dictionary.getString(
                    R.string.recorded_episode_season_hour, episodeCountStr,
                    dictionary.getString(
                            if (hoursStr.toDouble() > 1.0) R.string.series_recorded_hours_count else R.string.series_recorded_hour_count,
                            hoursStr))
        }

    val title: String
        get() {
            // Empty until loadSeriesIfNeeded has stored the series content.
            return seriesContent?.title ?: ""
        }

    val isRecorded: Boolean
        get() = recordingManager.getDalnoVikGroup(seriesId) != null

    /** The recorded screen's name for [loadRecordedEpisodes]. */
    fun loadRecordings(): Completable = loadRecordedEpisodes()

    fun loadRecordedEpisodes(): Completable {
        val seriesObservable = loadSeriesIfNeeded()

        // getCompletedSeriesRecordings runs when this method is called, not at subscription. Its
        // result is passed whole to fetchIndividualRecordingsWithPrograms, and every emitted item
        // is collected into recordedEpisodes.
        val recordingsObservable = if (RecordingManager.useRecordingLoaderV53 || ContentUtils.isAuthSessionActive()) {
            Observable.just(RecordingUtils.getCompletedSeriesRecordings(seriesId))
                .flatMap { RecordingManager.fetchIndividualRecordingsWithPrograms(it) }
                .toList()
                .toSingle()
                .doOnSuccess { data -> recordedEpisodes = data }
                .toCompletable()
        } else {
            refreshRecordingsForSeries()
        }

        // merge fails on the first error from either part, and doOnTerminate clears isLoading on
        // error as well as on completion.
        return Completable.merge(seriesObservable, recordingsObservable)
            .doOnSubscribe { isLoading = true }
            .doOnTerminate { isLoading = false }
            .doOnCompleted { dataLoaded = true }
    }

    /**
     * Replaces recordedEpisodes with the loaded list, and errors go through MobiErrorException's
     * HTTP translation before reaching the caller.
     */
    private fun refreshRecordingsForSeries(): Completable {
        return RecordingManager.loadAllRecordingsForSeries(seriesId)
            .doOnSuccess { data -> recordedEpisodes = data }
            .toCompletable()
            .onErrorResumeNext(MobiErrorException.translateHttpExceptionCompleteable())
    }

    fun loadScheduledEpisodes(): Completable {
        val seriesObservable = loadSeriesIfNeeded()

        // defer calls ScheduledEpisodesSource on each subscription, so the scheduled list is
        // fetched again every time the result is subscribed.
        val episodesObservable = Observable.defer(ScheduledEpisodesSource(this))
            .toList()
            .toSingle()
            .doOnSuccess { data -> scheduledEpisodes = data }
            .toCompletable()

        return Completable.merge(seriesObservable, episodesObservable)
            .doOnSubscribe { isLoading = true }
            .doOnTerminate { isLoading = false }
            .doOnCompleted { dataLoaded = true }
    }

    /**
     * The fetch runs on the io scheduler. onErrorComplete hides a failure, which leaves
     * seriesContent null, so a later call fetches again.
     */
    fun loadSeriesIfNeeded(): Completable {
        return if (seriesContent != null) {
            Completable.complete()
        } else RxJavaInterop.toV1Single(SeriesEpisodes2.fetchEpisodesFrom(seriesId, onDemand))
                .subscribeOn(Schedulers.io())
                .doOnSuccess { series -> seriesContent = series as ContentData? }
                .toCompletable()
                .onErrorComplete()
    }
}
