/*
 * A deferred source: each call builds a new Observable and picks its path from the
 * scheduled-recording API flag at that moment. On the API path, it loads the series' scheduled
 * episodes and gives the id picker the shared_ref_ids of episodes already recorded. It then
 * fetches the picked programs from the guide.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.ContentUtils
import rx.Observable
import rx.functions.Func0

/**
 * The series' episodes that are scheduled to record and not yet recorded: from the scheduled
 * episodes of the series rules where the scheduled-recording API is on, else from the guide's
 * upcoming airings of the series.
 */
class ScheduledEpisodesSource(private val model: SeriesEpisodeRecordingsModel) : Func0<Observable<ContentData>> {

    @Suppress("UNCHECKED_CAST")
    override fun call(): Observable<ContentData> {
        if (!ContentUtils.isScheduledRecordingApiEnabled()) {
            return RecordingUtils.fetchUpcomingEpisodesForDalnoVik(model.seriesId, null)
        }
        // Episodes with no recording or no shared_ref_id add nothing; the set removes duplicates.
        val recorded = model.recordedEpisodes.mapNotNull { it.recording?.shared_ref_id }.toSet()
        // Needs an active session: a null sessionHelper throws here, before anything is
        // subscribed.
        val fetch = ScheduledEpisodesModelFetchUpcoming(ScheduledEpisodesModel(AppManager.sessionHelper!!.getGuideApi()))
        // Asks for this one series only; toObservable turns the single load into one emission.
        return RecordingManager.scheduledEpisodeLoader.loadScheduledEpisodesForSeries(listOf(model.seriesId))
            .toObservable()
            .map { ScheduledEpisodesModelUpcomingProgramIds(recorded).invoke(it.scheduledEpisodes) }
            .flatMap { ids -> fetch.invoke(ids) as Observable<ContentData> }
    }
}
