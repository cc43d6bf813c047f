/*
 * Finds the episode that follows the playing content so it can be offered as a post-roll.
 * loadNextEpisode first checks isValidNonLiveContent and derives the next episode number. It then
 * searches the current season's VOD episodes and, only if none matches, the series' recordings
 * through RecordingEpisodeCall. Both searches run on the io scheduler and pass each candidate
 * through isNextEpisode, which checks the episode number and whether the user may play it. The
 * caller gets a Single carrying the first match.
 */
package com.symerex.client.connect.core.media.postroll

import access.ContentAccessChecker
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.UserExperienceModel
import com.symerex.client.connect.core.models.SeasonModel
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import app.playback.MediaSessionManager
import app.playback.PlaybackAccess
import rx.Observable
import rx.Single
import rx.schedulers.Schedulers
import java.util.ArrayList

/**
 * Holds no state; the eligibility check lives in the companion so it can be called without an
 * instance.
 */
class NextEpisodeLoader {

    /**
     * Fetches the next episode after currently playing content.
     */
    fun loadNextEpisode(currentPlayingItem: ContentData): Single<ContentData> {
        //Get episode number & season number
        val currentEpisodeNumber = ContentDataUtils.getEpisodeNumber(currentPlayingItem)
        val currentSeasonNumber = ContentDataUtils.getSeasonNumber(currentPlayingItem)
        // The item's name serves as the series id for both the VOD season lookup and the recording
        // lookup.
        val seriesId = currentPlayingItem.name

        if (isValidNonLiveContent(currentPlayingItem)) {
            EventLogger.getInstance().logDebug("b", "Playing valid non-Live content! " +
                    "Initiate post roll episode content fetch")
            // Episode numbers are strings; "4" becomes "5". A non-numeric episode number yields
            // an error Single here, after the eligibility check has already passed.
            val nextExpectedEpisodeNumber = currentEpisodeNumber!!.toIntOrNull()?.plus(1)?.toString()
                    ?: return Single.error(NumberFormatException("Episode number is not numeric: $currentEpisodeNumber"))
            EventLogger.getInstance().logDebug("b", "Next Expected EpisodeNo is $nextExpectedEpisodeNumber "
                    + "for SeasonNo: $currentSeasonNumber")

            //If Next Expected Episode is part of Live Vod, send it
            //Otherwise, If next expected episode is recording, send it
            seriesId!!
            // The season number cannot be null here, because the eligibility check required its
            // length to be above zero.
            currentSeasonNumber!!
            EventLogger.getInstance().logDebug("b", "Getting program for next expected episode")
            val profileManager = (AppManager.dependencies as DependencyComponent).profileManager
            val seasonModelVOD = SeasonModel(seriesId, profileManager.getSortedUserRegion())
            // Fetches the whole season on the io scheduler, flattens it into single episodes and
            // keeps only the first one isNextEpisode accepts. A fetch error becomes an empty
            // stream, so a VOD failure falls through to the recording search instead of failing
            // the result.
            val vodEpisodeSingle = seasonModelVOD.fetchEpisodes(currentSeasonNumber)
                .subscribeOn(Schedulers.io())
                .toObservable()
                .flatMap { episodeList -> Observable.from(episodeList) }
                .filter { episode -> isNextEpisode(episode, nextExpectedEpisodeNumber) }
                .take(1)
                .onErrorResumeNext(Observable.empty())

            // defer postpones building the recording observable, and with it the SeriesModel and
            // its fetch, until switchIfEmpty subscribes to it.
            val recordingEpisodeObservable = Observable.defer(
                RecordingEpisodeCall(
                    this,
                    seriesId,
                    currentSeasonNumber,
                    nextExpectedEpisodeNumber))

            // Recordings are only looked up when no VOD episode was found
            val episodeObservable = vodEpisodeSingle.switchIfEmpty(recordingEpisodeObservable)
                .toSingle()
                .map { item -> item }

            // toSingle rejects an empty stream, so the Single errors when neither source finds an
            // episode. Errors from the recording search also reach the caller, unlike VOD errors.
            return episodeObservable

        } else {
            EventLogger.getInstance().logInfo("b", "Not eligible for post-roll! " +
                    "Skipping Post-roll episode fetch")
            // Ineligible content yields a Single of null rather than an error, so subscribers must
            // handle a null item.
            return Single.just(null)
        }

    }

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Check if valid non-Live content
         */
        @JvmStatic
        fun isValidNonLiveContent(currentPlayingItem: ContentData): Boolean {
            val currentEpisodeNumber = ContentDataUtils.getEpisodeNumber(currentPlayingItem)
            val currentSeasonNumber = ContentDataUtils.getSeasonNumber(currentPlayingItem)

            val msm = MediaSessionManager.getInstance()
            val userExpModel = msm.userExperienceModel

            var validNonLiveContent = false

            // Content is eligible only when all of these hold: the session is not in live mode,
            // the episode and season numbers are non-empty, the name has text, and the item is
            // either VOD or a recording whose series (looked up by seriesId, not name) is
            // recorded. For example, a recording of an unrecorded series returns false even with
            // full episode data.
            if (userExpModel.mode != UserExperienceModel.Mode.LIVE_MODE) {
                if ((currentEpisodeNumber?.length ?: 0) > 0 &&
                        (currentSeasonNumber?.length ?: 0) > 0 &&
                        StringUtils.hasText(currentPlayingItem.name)) {

                    if (
                            (currentPlayingItem.isRecording &&
                            RecordingUtils.isSeriesRecorded(currentPlayingItem.seriesId))
                             || currentPlayingItem.isVod) {

                        validNonLiveContent = true
                    }
                }
            }
            return validNonLiveContent
        }
    }

    /**
     * Check if the returned program has the next expected episode number and can be played
     */
    internal fun isNextEpisode(program: ContentData, nextEpisodeNumber: String): Boolean {
        val currentEpisodeNumber = ContentDataUtils.getEpisodeNumber(program)
        var playable = false
        // Compares case-insensitively against the precomputed next number; a program with no
        // episode number never matches, so it is never playable.
        if (nextEpisodeNumber.equals(currentEpisodeNumber, ignoreCase = true)) {
            // Check for nested recordings
            var validRecordings = false
            // A shared reference has a usable child when any child is an ended program or a VOD.
            // Example: children [program not yet ended, vod] filter to [vod], so validRecordings
            // is true.
            if (ContentData.Type.SHARED_REF == program.type) {
                val fullChildren = ArrayList(program.getChildren())
                val filteredChildren = ArrayList<ContentData>()
                // In case of series, check if end has passed, then pick the recording
                for (child in fullChildren) {
                    if ("program".equals(child.refTypeName, ignoreCase = true) && child.hasEnded()) {
                        filteredChildren.add(child)
                    } else if ("vod".equals(child.refTypeName, ignoreCase = true)) {
                        // vod episode is also selected
                        filteredChildren.add(child)
                    }
                }

                validRecordings = !filteredChildren.isEmpty()
            }

            // Access is checked only for items with a usable child, items that have ended, or VOD.
            // The item must pass ContentAccessChecker and also meet one of these: the user is in
            // home, PlaybackAccess allows the content, or the location's shared-ref items are
            // non-empty (in-home VOD when isUserInHome2 is true, otherwise out-of-home
            // recordings).
            if (validRecordings || program.hasEnded() || program.isVod) {
                // Validate Access {any entitlements or black-out}
                playable = ContentAccessChecker.isAccessible(program) &&
                        ((AppManager.dependencies as DependencyComponent).profileManager.isUserInHome ||
                        PlaybackAccess.canPlayContent(program) ||
                        StringUtils.isNotEmpty(
                            (if (PlaybackAccess.isUserInHome2())
                                PlaybackAccess.IN_HOME_VOD
                            else
                                PlaybackAccess.OUT_OF_HOME_RECORDINGS).getSharedRefItems(program, false)))
            }
        }

        return playable
    }
}
