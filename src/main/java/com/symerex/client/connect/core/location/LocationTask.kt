/*
 * Runs one of two deferred jobs, chosen by kind. DMA_FETCH (0) reads the payload as an
 * IpLocationManager and returns the DMA-update Completable, using the remote override zip or the
 * checker's current zip. Any other kind reads the payload as a SeriesModel and returns either the
 * recordings fetch or an empty observable. The returned stream does no work until it is
 * subscribed.
 */
package com.symerex.client.connect.core.location

import com.symerex.client.connect.core.models.SeriesModel
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.util.StringUtils
import app.flags.FeatureFlags2 as RemoteConfig
import rx.internal.operators.EmptyObservableHolder
import functions.ResultTask

class LocationTask(private val payload: Any?, private val kind: Int) : ResultTask {
    override fun call(): Any {
        return when (kind) {
            DMA_FETCH -> {
                // Updates the DMA with the override zip code or the current location's postal code.
                val ipLocationManager = payload as IpLocationManager
                // This throws a NullPointerException if the checker or the DMA provider is unset.
                val checker = ipLocationManager.locationChecker!!

                val dmaProvider = ipLocationManager.dmaProvider!!
                val zipCode: String? = RemoteConfig.LocationFlags.overrideZipCode()
                // An override zip with text wins. Otherwise the current location's zip is used,
                // which is null when no location is known.
                if (StringUtils.hasText(zipCode)) {
                    dmaProvider.updateDma(zipCode)
                } else {
                    val contact = checker.currentLocation
                    dmaProvider.updateDma(contact?.zip)
                }
            }
            else -> {
                // Every kind other than 0 lands here, so the payload must be a SeriesModel.
                val recordings = payload as SeriesModel
                val recorded = recordings.recordingUtils.getScheduledRecordingsForSeries(recordings.seriesId)
                        .filter({ RecordingUtils.isRecordedOrOngoing(it) })
                // Only scheduled recordings that are recorded or ongoing are kept. If none remain,
                // an empty observable is returned instead of fetching.
                if (StringUtils.isEmpty(recorded)) {
                    // No matching recordings.
                    EmptyObservableHolder.instance()
                } else {
                    recordings.recordingManager.fetchIndividualRecordingsWithPrograms(recorded)
                }
            }
        }
    }

    companion object {
        /**
         * Value 0 selects the DMA branch; any other kind selects the recordings branch.
         */
        const val DMA_FETCH = 0
    }
}
