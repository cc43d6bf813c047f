/*
 * Drives search for the TV screen. search cancels any running search, then zips five section
 * streams, so the listener gets all sections in one call on the main thread after the requests ran
 * on the io scheduler. Each section swaps its own failure for a fallback, keeping the zip alive;
 * only errors outside those fallbacks reach SearchErrorAction. Suggestions use a separate
 * subscription that likewise cancels the one before it. The single-type search methods return
 * unsubscribed Observables with no fallback.
 */
package com.symerex.client.connect.core.search

import android.view.KeyEvent
import app.helpers.ConfigDecryptor
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.FilterManager
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import rx.Observable
import rx.Scheduler
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The TV search screen's model: runs one search per section (channels, movies, shows, episodes,
 * upcoming) for the query and hands the sections to the listener; a failed section comes back
 * empty so the others still show.
 */
class SearchModel(
    @JvmField var listener: SearchListener?,
    private val profileManager: ProfileManager,
    private val configDecryptor: ConfigDecryptor
) {
    /**
     * Builds the model with no listener. Results are dropped until one is assigned, since every
     * delivery goes through listener?.
     */
    constructor(profileManager: ProfileManager, configDecryptor: ConfigDecryptor) : this(null, profileManager, configDecryptor)

    interface SearchListener {
        fun onSearchResults(sections: List<SearchSection>)
        fun onSearchError(throwable: Throwable)
        // The only listener method with a default body, so implementers may ignore clears.
        fun onSearchCleared() {}
        fun showSuggestions(suggestions: List<String>)
        fun refreshSearchOnResume()
        fun showSearchView()
        fun onSearchKeyEvent(keyEvent: KeyEvent): Boolean
    }

    /** Card type and row follow the order of the constants: each type has its own row. */
    enum class SearchType(val titleRes: Int, val rowPosition: Int) {
        /**
         * The explicit rows 0 to 4 match the declaration order; keep both in step when adding a
         * type.
         */
        CHANNELS(R.string.channel_text, 0),
        MOVIES(R.string.movies, 1),
        TV(R.string.shows, 2),
        EPISODES(R.string.full_episodes_title, 3),
        UPCOMING(R.string.upcoming_episodes_title, 4)
    }

    /**
     * type may be null and items is mutable, so a section's list can be replaced after the section
     * is built.
     */
    class SearchSection(@JvmField val type: SearchType?, @JvmField var items: List<ContentData>)

    /** One search's contents, for the system search provider. */
    class SearchResult(@JvmField val type: SearchType, @JvmField val contents: List<ContentData>)

    /**
     * Routes all of the model's threading through one object.
     */
    object Schedulers {
        fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
        fun io(): Scheduler = rx.schedulers.Schedulers.io()
    }

    @JvmField val schedulers = Schedulers
    /**
     * Public, so other code can cancel the running search; it holds only the latest one.
     */
    @JvmField var searchSubscription: Subscription? = null
    private var suggestionSubscription: Subscription? = null

    /**
     * Runs the section searches for the query and reports all sections at once; each section's row
     * goes to its type's position.
     */
    fun search(query: String) {
        // Cancelling first keeps an older query's results from reaching the listener once a newer
        // query starts.
        searchSubscription?.unsubscribe()
        // An empty query clears instead of searching, after any running search has been cancelled.
        if (StringUtils.isEmpty(query)) {
            SearchClearAction(this).call()
            return
        }
        // List order is zip order, not row order: upcoming comes first here although its row is 4.
        // Each section carries its type so it can be placed by rowPosition.
        val sections = listOf(
            section(upcomingRequest(query), SearchType.UPCOMING, UpcomingErrorFallback).map { UpcomingFilter(this).invoke(it) },
            section(request(query, "program,vod", "tv,sports,news"), SearchType.EPISODES, EpisodesErrorFallback),
            tvSection(query),
            section(request(query, "vod,program", "movies"), SearchType.MOVIES, MoviesErrorFallback),
            section(request(query, "channel", null), SearchType.CHANNELS, ChannelsErrorFallback)
        )
        // zip waits for one item from each of the five sections, so the slowest request decides
        // when the listener hears. The cast assumes every element is a SearchSection.
        searchSubscription = Observable.zip(sections) { it.map { s -> s as SearchSection } }
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.mainThread())
            .subscribe({ listener?.onSearchResults(it) }, { SearchErrorAction(this).call(it) })
    }

    /**
     * Each call cancels the previous suggestion request, so fast typing yields only the newest
     * list.
     */
    fun fetchSuggestions(query: String) {
        suggestionSubscription?.unsubscribe()
        val request = SearchRequest()
        // Only the query is sent, with no region, range or adult filter, unlike the section
        // searches.
        request.addParam("q", query, true)
        // Request errors become the fallback's list, so the subscriber's error branch only sees
        // failures raised after that point.
        suggestionSubscription = AppManager.sessionHelper!!.onDemandService.getSuggestions(request)
            .onErrorResumeNext { t -> Observable.just(SuggestionsErrorFallback.invoke(t) as List<String>) }
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.mainThread())
            .subscribe({ listener?.showSuggestions(it) }, { SearchErrorAction(this).call(it) })
    }

    /** Shows on TV: VOD items only stay for users allowed VOD. */
    fun matchesTvItem(item: ContentData): Boolean = !item.isVod

    /**
     * The single-type searches skip the section fallbacks, so an error reaches their subscriber.
     * searchRecordings reuses the program request and keeps only items that RecordingManager holds
     * a recording for when the response is mapped.
     */
    fun searchChannels(query: String): Observable<SearchResult> = contents(request(query, "channel", null), SearchType.CHANNELS)

    fun searchPrograms(query: String): Observable<SearchResult> = contents(request(query, "program", null), SearchType.EPISODES)

    /** The programs found that the profile has recordings of. */
    fun searchRecordings(query: String): Observable<SearchResult> =
        contents(request(query, "program", null), SearchType.EPISODES).map { result ->
            SearchResult(result.type, result.contents.filter { RecordingManager.getRecordingByProgramId(it.id) != null })
        }

    fun searchVod(query: String): Observable<SearchResult> = contents(request(query, "vod", null), SearchType.MOVIES)

    /**
     * Every request carries the active profile's region, the adult-genre exclusion and a range of
     * 0 to MAX_ITEMS, so each section asks for at most 25 items.
     */
    private fun request(query: String, refTypes: String, category: String?): SearchRequest {
        val request = SearchRequest()
        request.addParam("q", query, true)
        request.addParam(SearchRequest.REF_TYPES, refTypes, true)
        request.addParam("category", category, true)
        request.addParam("exclude_genre", FilterManager.getAdultGenreFilter(), true)
        request.setRegion(profileManager.activeProfileRegion)
        request.setRange(0, MAX_ITEMS)
        return request
    }

    private fun upcomingRequest(query: String): SearchRequest {
        val request = request(query, "program", null)
        // Upcoming searches start at the current time in seconds and span UPCOMING_WINDOW_SECONDS,
        // 604800, which is 7 × 86400, i.e. seven days. They are sorted by start time, ascending.
        request.addParam("start_time", TimeUtils.getCurrentTimeSeconds().toString(), true)
        request.addParam("timeslice", UPCOMING_WINDOW_SECONDS.toString(), true)
        request.setSort("start_time", "asc")
        return request
    }

    /**
     * Needs an active session. The service is read when a section is built, so a null
     * sessionHelper makes search itself throw, before any subscription.
     */
    private fun items(request: SearchRequest): Observable<SearchResult2> =
        AppManager.sessionHelper!!.onDemandService.searchItems(request)

    /**
     * Maps the response's items into a section of the given type. Any error, from the request or
     * from the mapping, goes to that section's fallback.
     */
    private fun section(request: SearchRequest, type: SearchType, fallback: lambdas.Action): Observable<SearchSection> =
        items(request)
            .map { SectionMapper(type).invoke(it.items) as SearchSection }
            .onErrorResumeNext { t -> fallback.invoke(t) as Observable<SearchSection> }

    /**
     * TV shows take an extra async step: TvResponseMapper, which gets this model, expands the
     * series response before it becomes a section.
     */
    private fun tvSection(query: String): Observable<SearchSection> =
        items(request(query, "series", null))
            .flatMap { TvResponseMapper(this).invoke(it) as Observable<List<ContentData>> }
            .map { TvSectionMapper.invoke(it) as SearchSection }
            .onErrorResumeNext { t -> TvErrorFallback.invoke(t) as Observable<SearchSection> }

    /**
     * No fallback and no scheduler: the caller picks the threads and handles errors.
     */
    private fun contents(request: SearchRequest, type: SearchType): Observable<SearchResult> =
        items(request).map { SearchResult(type, it.items) }

    companion object {
        /**
         * Also limits the single-type searches, which use the same request builder.
         */
        const val MAX_ITEMS = 25
        const val UPCOMING_WINDOW_SECONDS = 604800L
    }
}

/**
 * Keeps the service's result type apart from this file's SearchResult class.
 */
private typealias SearchResult2 = app.request2.SearchResult
