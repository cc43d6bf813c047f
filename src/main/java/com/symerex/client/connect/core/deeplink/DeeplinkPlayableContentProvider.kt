/*
 * Chooses the content item a deeplink should play. getFirstPlayableAsset expands one item,
 * including a shared ref, into candidate items and emits the best-ranked playable one or null.
 * pickPlayableContent walks a result list and resolves each entry according to its ref type. It
 * returns the first entry flagged as not watched, or else the first flagged one, turning its
 * observables into direct values with ObservableUtils.awaitFirst.
 */
package com.symerex.client.connect.core.deeplink

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.RegionIdsQuery
import com.symerex.client.connect.core.models.ContentDetailModel
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.util.StringUtils
import app.playback.PlaybackAccess
import rx.Completable
import rx.Observable
import rx.internal.util.UtilityFunctions
import app.rx.subscriber.ObservableUtils

class DeeplinkPlayableContentProvider internal constructor() {

    /**
     * Always ends in a single emission, since toSortedList collects everything into one list. A
     * shared ref has its recording info loaded before its shared-ref items are emitted, and
     * distinct keeps only the first item seen for each id.
     */
    fun getFirstPlayableAsset(content: ContentData): Observable<ContentData?> {
        return Observable.just(content)
                .flatMap { contentData: ContentData -> resolvePlayable(contentData) }

                .flatMap { contentData: ContentData ->
                    (if ("shared_ref" == contentData.refTypeName)
                        ContentDetailModel.recordingCompletable(contentData.id, contentData.seriesId)
                    else
                        Completable.complete())
                            .andThen(Observable.from(PlaybackAccess.IN_HOME_VOD.getSharedRefItems(contentData, true)))
                }

                // Drop duplicates by id
                .distinct { item: ContentData -> item.id }

                // Rank by playback kind: VOD, recording, catch-up, live program
                .map { contentData: ContentData ->
                    val index = if ("vod".equals(contentData.refTypeName, ignoreCase = true)) {
                        // After sorting the lowest index wins: VOD 1, recording 2, catch-up 3,
                        // live program 4. Checks run in order, so a VOD item that is also a
                        // recording still gets 1.
                        1
                    } else if (contentData.isRecording) {
                        2
                    } else if (contentData.isCatchupPlayable) {
                        3
                    } else if (contentData.type == ContentData.Type.PROGRAM && contentData.isLive) {
                        4
                    } else {
                        -1
                    }
                    // Items left at -1 are dropped next; if none remain, the sorted list is empty
                    // and null is emitted.
                    ContentDetailModel.ContentIndexPair(index, contentData)
                }
                .filter { pair: ContentDetailModel.ContentIndexPair -> pair.index != -1 }
                .toSortedList { left: ContentDetailModel.ContentIndexPair, right: ContentDetailModel.ContentIndexPair -> Integer.compare(left.index, right.index) }
                .map { input: List<ContentDetailModel.ContentIndexPair> -> if (StringUtils.isNotEmpty(input)) input[0].content else null }
    }

    /**
     * Returns early at the first entry whose flag is false, otherwise the first flagged entry. For
     * [A flagged, B not flagged] it returns B, for [A flagged, C flagged] it returns A, and for an
     * empty or unplayable list it returns null.
     */
    fun pickPlayableContent(result: List<ContentData>, searchRequest: SearchRequest): ContentData? {
        // Prefer the first unwatched content; otherwise fall back to the first watched one.
        var watchedResult: Content? = null

        for (content in result) {
            val playable: Content?
            when (content.refTypeName) {
                "series" -> {
                    // Looks up episodes by series_id with an exact match, dropping the ref_types
                    // and q params and asking for program and VOD items. Clips are filtered out,
                    // and only the first episode playable at the current location is kept.
                    val episodes = AppManager.sessionHelper.onDemandService
                            .searchItems(searchRequest.addParam("series_id", content.seriesId, false).setExactMatch(true).removeParam("ref_types").removeParam("q")
                                    .addRefType(SearchRequest.RefType.PROGRAM)
                                    .addRefType(SearchRequest.RefType.VOD))
                            .flatMap { searchResult ->
                                if (searchResult.items.isEmpty())
                                    Observable.empty<ContentData>()
                                else
                                    Observable.from(searchResult.items)
                            }
                            .filter { it: ContentData -> it.description != "clip" }

                            // Resolve shared refs, otherwise continue on
                            .flatMap { contentData: ContentData -> resolvePlayable(contentData) }

                            // Fetch recording info for shared refs
                            .flatMap { contentData: ContentData ->
                                (if ("shared_ref" == contentData.refTypeName)
                                    ContentDetailModel.recordingCompletable(contentData.id, contentData.seriesId)
                                else
                                    Completable.complete())
                                        .andThen(Observable.just(contentData))
                            }
                            // Keep only content playable at the user's current location
                            .filter { contentData: ContentData ->
                                if (PlaybackAccess.isUserInHome2())
                                    // The rule applied depends on whether the user counts as in
                                    // home: IN_HOME_VOD there, OUT_OF_HOME_RECORDINGS otherwise.
                                    PlaybackAccess.IN_HOME_VOD.canPlayItem(contentData)
                                else
                                    PlaybackAccess.OUT_OF_HOME_RECORDINGS.canPlayItem(contentData)
                            }

                            .take(1)

                            // Resolve shared refs again
                            .flatMap { contentData: ContentData ->
                                if ("shared_ref" == contentData.refTypeName)
                                    // The chosen episode may itself be a shared ref, so it is
                                    // ranked again; this can emit null, which the mapping below
                                    // keeps as null.
                                    getFirstPlayableAsset(contentData)
                                else
                                    Observable.just(contentData)
                            }

                    // Fall back to a null item when no episode is playable
                    val programs = episodes.switchIfEmpty(Observable.just(null))
                            .map { data: ContentData? -> data?.let { Content(it, false) } }
                            .map(UtilityFunctions.identity())
                            .singleOrDefault(null)
                    // Episodes are always wrapped with the flag false, so any playable episode
                    // ends the loop at once.
                    playable = ObservableUtils.awaitFirst(programs) as Content?
                }
                "channel" -> playable = Content(content, false)
                "program", "vod" ->
                    playable =
                            if (PlaybackAccess.isUserInHome2())
                                // Same location rule as for episodes; an item that fails it yields
                                // null and the loop moves on.
                                if (PlaybackAccess.IN_HOME_VOD.canPlayItem(content)) Content(content, isPlayable(content)) else null
                            else if (PlaybackAccess.OUT_OF_HOME_RECORDINGS.canPlayItem(content)) Content(content, isPlayable(content)) else null
                "shared_ref" -> {
                    // The flag comes from isPlayable on the original shared-ref entry, not on the
                    // resolved asset, so it reflects whether the data store holds the shared ref's
                    // id.
                    val observable = getFirstPlayableAsset(content)
                        .map { data: ContentData? ->
                            data?.let { Content(it, isPlayable(content)) }
                        }
                        .map(UtilityFunctions.identity())
                        .singleOrDefault(null)
                    playable = ObservableUtils.awaitFirst(observable) as Content?
                }
                else -> playable = null
            }

            if (playable != null) {
                if (!playable.isWatched) {
                    return playable.contentData
                } else if (watchedResult == null) {
                    // Only the first flagged entry is kept; later flagged ones are ignored.
                    watchedResult =  playable
                }
            }
        }
        return if (watchedResult != null) watchedResult.contentData else null
    }

    /**
     * Pairs an item with the flag pickPlayableContent uses to prefer unflagged entries.
     */
    data class Content(val contentData: ContentData, val isWatched: Boolean)

    companion object {

        /**
         * A shared ref without children is replaced by its loaded details; any other item passes
         * through unchanged.
         */
        private fun resolvePlayable(contentData: ContentData): Observable<ContentData> {
            return if ("shared_ref" == contentData.refTypeName && contentData.getChildren().isEmpty()) {
                ContentDataSourceFactory.createSource(ContentDataSource.Type.SHARED_REF_DETAILS)
                    .load(RegionIdsQuery(contentData.id))
            } else {
                Observable.just(contentData)
            }
        }

        /**
         * Supplies the isWatched flag. Channel, series and shared_ref items count when the data
         * store holds their id, and program and vod items when their resume position is above
         * zero, so position 0 gives false. Any other type gives false.
         */
        private fun isPlayable(contentData: ContentData): Boolean {
            return when (contentData.refTypeName) {
                "channel", "series", "shared_ref" -> AppManager.sessionHelper.dataStore.getItem(contentData.id) != null
                "program", "vod" -> ContentUtils.getResumePosition(contentData.id).toLong() > 0
                else -> false
            }
        }
    }
}
