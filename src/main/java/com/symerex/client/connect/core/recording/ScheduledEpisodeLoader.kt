/*
 * Fetches scheduled episodes for a set of series from the aggregator REST API, can write them into
 * the recording database, and groups recordings by series id. loadScheduledEpisodesForSeries
 * builds the request from the active profile, the access token and the purchased offer ids, then
 * pairs the reply with the requested ids. fetchScheduledEpisodesOfDalnoVik wraps it and stores the
 * batch when asked. prefetchScheduledEpisodes runs a custom source on the io scheduler, copies the
 * isRefreshing and isLoading flags into the database, and keeps its subscriber in batchSubject.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.connect.core.aggregator.rest.ScheduledEpisodesResponse
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.core.util.rx.BackpressureSubscriber
import com.symerex.client.rest.data.ScheduledEpisode
import com.symerex.client.rest.data.DalnoVik
import com.symerex.client.util.StringUtils
import com.symerex.client.vending.VendingManager
import database.RecordingDatabase
import app.di.DependencyComponent
import app.helpers.AppLogger
import rx.Observable
import rx.Single
import rx.schedulers.Schedulers

class ScheduledEpisodeLoader(
    internal val recordingDB: RecordingDatabase,
    private val authController: AuthController,
    private val aggregatorAPI: AggregatorAPI,
    private val profileManager: ProfileManager,
    private val vendingManager: VendingManager,
    internal val sharedPrefsManager: PreferencesManager
) {
    /**
     * The cast runs at construction and throws ClassCastException if the global dependencies are
     * not a DependencyComponent.
     */
    internal val clientConfig: ClientConfig = (AppManager.dependencies as DependencyComponent).clientConfig

    /**
     * Carries the requested ids next to the results, so the database update gets both together.
     */
    data class ScheduledEpisodeBatch(
            val seriesIds: List<String>,
            val scheduledEpisodes: List<ScheduledEpisode>)

    /**
     * Both flags are read by prefetchScheduledEpisodes, at subscribe time and on every
     * notification, and copied into recordingDB.
     */
    var isRefreshing = false
    var isLoading = false
    /**
     * Each prefetch call replaces this with its new subscriber.
     */
    var batchSubject: ScheduledEpisodeSubscriber? = null

    /**
     * Only the episode list reaches the caller; the database write runs only if the Single is
     * subscribed and succeeds, and before the list is emitted.
     */
    fun fetchScheduledEpisodesOfDalnoVik(seriesId: String, shouldUpdateDb: Boolean): Single<List<ScheduledEpisode>> {
        val seriesIds = AppLogger.parseIds(seriesId)

        return loadScheduledEpisodesForSeries(seriesIds)
                .doOnSuccess { batch ->
                    if (shouldUpdateDb) {
                        recordingDB.updateScheduledPrograms(batch.seriesIds, batch.scheduledEpisodes)
                    }
                }
                .map { it.scheduledEpisodes }
    }

    fun loadScheduledEpisodesForSeries(seriesIds: List<String>): Single<ScheduledEpisodeBatch> {
        // Profile, token and offer ids are read when this method is called, not when the returned
        // Single is subscribed.
        val profileId = profileManager.activeProfileId
        val token = authController.accessToken
        val joinedIds = StringUtils.join(seriesIds)
        val offerIds = StringUtils.join(vendingManager.getPurchasedOfferIds())

        val response = aggregatorAPI.getScheduledDalnoVikEpisodes(profileId, token, joinedIds, offerIds)
        return response.map { scheduledEpisodes: ScheduledEpisodesResponse ->
            ScheduledEpisodeBatch(seriesIds, scheduledEpisodes.scheduled_episode)
        }
    }

    fun prefetchScheduledEpisodes(seriesIds: List<String>) {
        // unsafeCreate skips SafeSubscriber wrapping, and the Subscription is not returned;
        // batchSubject is the only handle kept.
        Observable
                .unsafeCreate(ScheduledEpisodeSyncOnSubscribe(this, seriesIds))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { recordingDB.setIsRefreshing(isRefreshing) }
                .doOnEach { recordingDB.setIsLoading(isLoading) }
                .subscribe(ScheduledEpisodeSubscriber(this).also { batchSubject = it })
    }

    companion object {
        @JvmStatic
        fun groupRecordingsBySeries(recordings: ArrayList<DalnoVik>): HashMap<String, DalnoVikGroup> {
            val recordingGroupMap = HashMap<String, DalnoVikGroup>()

            for (recording in recordings) {
                val recordingGroup = recordingGroupMap[recording.series_id]
                if (recordingGroup == null) {
                    recordingGroupMap[recording.series_id] = DalnoVikGroup(recording.series_id).also {
                        it.add(recording)
                    }
                    // Skips the add below, since the new group already holds this recording.
                    continue
                }
                recordingGroup.add(recording)
            }

            return recordingGroupMap
        }
    }
}
