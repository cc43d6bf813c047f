/*
 * Turns the server's reply to a series-recording cancel request into a Completable, applying the
 * successful cancellations to local recording state before returning. The reply's per-channel
 * entries are split into succeeded and failed channels. Each succeeded channel's local series
 * recording is modified, pushed to RecordingManager.recordingUpdates and logged. Any per-channel
 * error makes the result fail with a RecordingException carrying both channel lists. Otherwise,
 * ongoing episode recordings on the succeeded channels are stopped on the io scheduler.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.rest.data.CancelDalnoVikResponse
import com.symerex.client.rest.data.DalnoVik
import com.symerex.client.util.StringUtils
import com.symerex.platform.core.dto.ErrorWrapper
import rx.Completable
import rx.Observable
import rx.schedulers.Schedulers

/**
 * A mapper to transform a `CancelDalnoVikResponse` into a `Completable`.
 */
object CancelDalnoVikMapper : (CancelDalnoVikResponse) -> Completable {
    override fun invoke(response: CancelDalnoVikResponse): Completable {
        // Only the first entry's series_id is used for the whole reply, so an empty entry list or
        // a null id fails before any local state changes.
        val seriesId = response.cancel_series_channel_info.firstOrNull()?.series_id
        if (seriesId == null) {
            return Completable.error(IllegalStateException("No Series Id found for cancellation request."))
        }

        val successfulChannelIds = ArrayList<String>()
        val failedChannelIds = ArrayList<String>()
        val errors = ArrayList<ErrorWrapper>()

        // For example, entries A, B (with an error) and C give successful [A, C], failed [B] and
        // one error.
        for (info in response.cancel_series_channel_info) {
            if (info.error != null) {
                failedChannelIds.add(info.channel_id)
                errors.add(info.error)
            } else {
                successfulChannelIds.add(info.channel_id)
            }
        }
        val successfulRecordingIds = ArrayList<String>()
        // This ends up holding the last local series recording that was found, which drives the
        // episode refresh, the event log entry and the exception's series name.
        var localDalnoVik: DalnoVik? = null
        for (channelId in successfulChannelIds) {
            val found = RecordingUtils.getLocalDalnoVikForSeriesIdAndChannelId(seriesId, channelId)
            if (found != null) {
                localDalnoVik = found
                RecordingManager.modifyLocalSeriesRecordings(localDalnoVik, "cancel")
                RecordingManager.recordingUpdates.onNext(ContentDataFactory.fromDalnoVik(localDalnoVik))
                successfulRecordingIds.add(localDalnoVik.id)
            }
        }
        if (localDalnoVik != null && successfulChannelIds.isNotEmpty()) {
            RecordingManager.refreshScheduledEpisodes(localDalnoVik, "cancel")
            EventLogger.getInstance().contentInfo.update(localDalnoVik, StringUtils.toCsv(successfulRecordingIds), StringUtils.toCsv(successfulChannelIds))
            RecordingManager.logRecordingInfo("cancel")
        }
        if (errors.isNotEmpty()) {
            // The local updates above are already applied and are not undone, so partial success
            // is signalled by the third argument. Ongoing episodes are not stopped on this path.
            val e = RecordingException(2, errors, successfulChannelIds.isNotEmpty())
            e.successfulChannelIds = successfulChannelIds
            e.failedChannelIds = failedChannelIds
            e.seriesName = localDalnoVik?.name
            return Completable.error(e)
        } else if (successfulChannelIds.isNotEmpty()) {
            // Each ongoing episode recording on a succeeded channel is turned into a stop
            // Completable, and the merged result completes only when all of them complete.
            return Observable.from(RecordingUtils.getOngoingEpisodeRecordings(seriesId, successfulChannelIds))
                    .flatMapCompletable { StopEpisodeRecordingHandler(it) }
                    .toCompletable().subscribeOn(Schedulers.io())
        }
        return Completable.complete()
    }
}
