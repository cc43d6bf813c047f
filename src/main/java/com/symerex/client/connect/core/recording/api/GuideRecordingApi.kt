/*
 * Wraps GuideAPI so that every recording call carries the access token and the active profile id.
 * Both are read anew on each call, not captured at construction, so a profile switch applies to
 * the next request. List responses are unwrapped to plain lists, with a missing list becoming
 * empty. Program lookups are joined back to their recordings by id.
 */
package com.symerex.client.connect.core.recording.api

import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.CreateDalnoVik
import com.symerex.client.rest.data.DalnoVikDetailsResponse
import com.symerex.client.rest.data.DalnoVikResponse
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingInput
import com.symerex.client.rest.data.RecordingMaster
import com.symerex.client.rest.data.RecordingsSummaryResponse
import com.symerex.client.rest.data.SeriesData
import rx.Observable
import rx.Single

/**
 * The guide's recording calls for the active profile, with its access token.
 */
class GuideRecordingApi(
    guideApi: GuideAPI?,
    @JvmField val accountProvider: AuthController,
    @JvmField val profileProvider: ProfileManager
) {
    /**
     * A null guideApi fails here with NullPointerException, at construction rather than at the
     * first call.
     */
    @JvmField val service: GuideAPI = guideApi!!

    /** The profile the recordings belong to. */
    fun getUserId(): String? = profileProvider.activeProfileId

    /** The Authorization value of the calls. */
    fun getSessionId(): String? = accountProvider.accessToken

    fun getListAllRecording(): Observable<RecordingMaster> =
        service.getListAllRecording(getSessionId(), getUserId(), null, null, null, null, null, null, null, false)

    fun getAllSeriesRecordings(): Single<DalnoVikDetailsResponse> =
        service.getAllSeriesRecordingsV53(getSessionId(), getUserId())

    /**
     * The cursor is passed through unchanged; this wrapper keeps no paging state, so callers loop
     * over the pages themselves.
     */
    fun getAllRecordingsPaginatedV53(cursor: String?): Single<RecordingsSummaryResponse> =
        service.getAllRecordingsPaginatedV53(getSessionId(), getUserId(), cursor)

    fun createSeriesRecordings(dalnoVik: CreateDalnoVik): Observable<DalnoVikResponse> =
        service.createSeriesRecordings(getSessionId(), getUserId(), dalnoVik)

    /** Creates, updates or cancels one recording; the action names which. */
    fun sendRecordingRequest(action: String, input: RecordingInput): Single<Recording> =
        service.manageSingleRecordings(getSessionId(), getUserId(), action, input).toSingle()

    /**
     * Asks for the recordings that share one shared_ref_id; a response with no recording list
     * gives an empty list.
     */
    fun fetchSharedRecordings(sharedRefId: String): Observable<List<Recording>> =
        service.getListSingleRecording(getSessionId(), getUserId(), null, null, null, null, null, null, sharedRefId, false)
            .map { it.recording.orEmpty() }

    /**
     * The ids go as one comma-separated string, e.g. ["a","b"] becomes "a,b". A response without
     * inventories yields an empty list.
     */
    fun fetchSeries(seriesIds: List<String>): Observable<List<SeriesData>> =
        service.getSeriesDetailsVidless(seriesIds.joinToString(",")).map { it.inventories.orEmpty() }

    /** The programs of the recordings, each paired with its recording. */
    fun fetchProgramsForRecordings(recordings: List<Recording>): Observable<Pair<Recording, ProgramData?>> =
        service.getProgramByIds(recordings.mapNotNull { it.program_id }.joinToString(","))
            .flatMap { response ->
                val programs = response.programs.orEmpty().associateBy { it.id }
                // Emits one pair per recording, in input order. Recordings with no program_id, or
                // whose program the response lacked, are paired with null. If two programs share
                // an id, the last one wins.
                Observable.from(recordings.map { Pair(it, programs[it.program_id]) })
            }
}
