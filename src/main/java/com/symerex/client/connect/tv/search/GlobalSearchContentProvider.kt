/*
 * Answers the platform's search-suggestion queries. query runs channel, program, recording and VOD
 * searches for the typed text, blocks until all four finish, and turns returned content items into
 * rows of a MatrixCursor built on SUGGEST_COLUMNS. Only reads are served: insert, update and
 * delete throw, and getType and query accept only URIs that buildUriMatcher maps to
 * MATCH_EVERYTHING. Each row's duration is picked by the content type's ordinal, with fallbacks.
 */
package com.symerex.client.connect.tv.search

import android.app.SearchManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.BaseColumns
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.search.SearchModel
import com.symerex.client.util.StringUtils
import app.config.AppConfig
import app.di.DependencyComponent
import app.helpers.ConfigDecryptor
import app.tv.ui.CardUtils
import app.rx.subscriber.ObservableUtils
import rx.internal.util.UtilityFunctions
import rx.Observable
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class GlobalSearchContentProvider : ContentProvider() {
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = throw UnsupportedOperationException()

    /**
     * Reports the suggestion-directory MIME type for matched URIs; any other URI gets an exception
     * rather than a null type.
     */
    override fun getType(uri: Uri): String? =
        if (buildUriMatcher().match(uri) == MATCH_EVERYTHING) {
             "vnd.android.cursor.dir/vnd.android.search.suggest"
        } else {
            throw UnsupportedOperationException("Unknown uri: $uri")
        }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException()

    /**
     * Creation fails with IllegalStateException when there is no context or content resolver;
     * otherwise it reports success.
     */
    override fun onCreate(): Boolean {
        check(context?.contentResolver != null) { "context/content resolver is null?!?" }
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        EventLogger.getInstance().logDebug(TAG, "query :$uri")

        // Same check as getType, so an unmatched path throws before any search starts.
        if (buildUriMatcher().match(uri) != MATCH_EVERYTHING) {
            throw UnsupportedOperationException("Unknown uri: $uri")
        }
        // The query text comes from the first selection argument; with no arguments or an empty
        // array, an empty string is searched.
        val query = selectionArgs?.firstOrNull() ?: ""
        val searchModel = SearchModel(
            (AppManager.dependencies as DependencyComponent).profileManager,
            ConfigDecryptor()
        )
        // merge interleaves the four search streams, so the order of results across sources is not
        // fixed.
        val searches = Observable.merge(
            arrayOf(
                searchModel.searchChannels(query),
                searchModel.searchPrograms(query),
                searchModel.searchRecordings(query),
                searchModel.searchVod(query)
            )
        )

        // collect all search results into a single list, blocking until done
        val result = ObservableUtils.awaitFirst(
            searches.subscribeOn(Schedulers.computation())
                .observeOn(searchModel.schedulers.mainThread())
                .toList()
                .map(UtilityFunctions.identity())
                .singleOrDefault(null)
        ) as List<SearchModel.SearchResult>

        // Created lazily on the first accepted item, so the method returns null rather than an
        // empty cursor when nothing qualifies.
        var cursor: MatrixCursor? = null
        result.forEach { it ->
            it.contents.forEach {
                val title = it.title
                CardUtils
                val subtext = CardUtils.getSubtitleText(it)
                val thumbnail = AppManager.sessionHelper
                    .restUrl
                    .getThumbnailURL(it.sortKey, 300, 300, true, it.displayName).toString()
                // Starts from the content's own length in seconds (a film's or an episode's), which
                // is overwritten below for two content types and whenever the value ends up zero.
                var content_duration = ContentDataUtils.getDuration(it)
                val year = it.year?.toIntOrNull()

                // runtime lookup depends on the content type's ordinal
                when (it.type.ordinal) {
                    // Ordinal 8 resets the value and takes the updatedAt of the first child whose
                    // updatedAt is non-zero; with no children, or none non-zero, it stays 0 and
                    // the fallback below applies.
                    8 -> {
                        content_duration = 0
                        val children = it.children
                        if (StringUtils.isNotEmpty(children)) {
                            content_duration = children.find { it.updatedAt != 0L }?.updatedAt ?: 0L
                        }
                    }
                    // Ordinal 9 takes the runtime of the first hinted asset with a non-zero
                    // runtime, else 0.
                    9 -> {
                        content_duration = 0
                        val hintedAssets = it.hintedAssets
                        if (StringUtils.isNotEmpty(hintedAssets)) {
                            content_duration = hintedAssets.find { it.runtime != 0L }?.runtime ?: 0L
                        }
                    }
                    else -> {
                        EventLogger.getInstance().logDebug(
                            "ContentUtils",
                            "Content runtime {}",
                            content_duration
                        )
                    }
                }

                // Fallback when no non-zero value was found. Trace: an ordinal 9 item whose hinted
                // assets all have runtime 0 arrives here with 0, and the 8, 9 branch restores
                // ContentDataUtils.getDuration, the value it started with.
                if (content_duration == 0L) {

                    content_duration = it.rating

                    when (it.type.ordinal) {
                        // Ordinal 5 takes the series' latest_duration, replacing the value set
                        // just above.
                        5 -> {
                            content_duration = it.series.latest_duration
                        }
                        8, 9 -> {
                            content_duration = ContentDataUtils.getDuration(it)
                        }
                        else -> {
                            EventLogger.getInstance().logDebug(
                                "ContentUtils", "Content duration {}",
                                content_duration
                            )
                        }
                    }
                }
                // The deeplink doubles as the row's intent data, so an item without one produces
                // no row.
                val deeplinkUrl = AppConfig.deeplinkUrl(it)

                val id = deeplinkUrl

                EventLogger.getInstance().logDebug(
                    "GlobalSearchContentProvider",
                    "getCursor" + " - name :" + title + ", duration: " + content_duration + ", year: " + year + ", deeplink Url :" + deeplinkUrl + " "
                )
                // Items missing a title, thumbnail or deeplink are logged above but get no row.
                if (title != null && thumbnail != null && id != null) {
                    if (cursor == null) {
                        cursor = MatrixCursor(SUGGEST_COLUMNS)
                    }
                    val row = cursor!!.newRow()
                    // Keys are the literal column names; the row builder fills the column with
                    // that name, and columns never added here, such as _ID or the content type,
                    // stay null.
                    row.add("suggest_text_1", title)
                    row.add("suggest_text_2", subtext)
                    row.add(
                        "suggest_result_card_image",
                        thumbnail
                    )
                    row.add("suggest_intent_data", id)
                    // Availability becomes 1 or 0 in the is-live column.
                    row.add(
                        "suggest_is_live",
                        (if (it.isAvailable) ALWAYS_SUBSCRIBED else NOT_SUBSCRIBED)
                    )
                    // The suggestion duration column is in milliseconds, so seconds are scaled:
                    // 5400 seconds is reported as 5400000.
                    row.add("suggest_duration", content_duration * 1000L)
                    // Null when the year string is missing or not a whole number, leaving the
                    // column empty.
                    row.add("suggest_production_year", year)
                    row.add("suggest_intent_action", "google_assistent_search_intent_actoin")
                }
            }
        }
        return cursor
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int = throw UnsupportedOperationException()

    /**
     * Builds a fresh matcher on every call, with this app's package name as authority. The bare
     * suggest-query path under search/, and that path with one extra segment, both map to
     * MATCH_EVERYTHING; all else is NO_MATCH.
     */
    fun buildUriMatcher() = UriMatcher(UriMatcher.NO_MATCH).apply {
        val packageName = context?.packageName
        addURI(packageName, "search/${SearchManager.SUGGEST_URI_PATH_QUERY}", MATCH_EVERYTHING)
        addURI(packageName, "search/${SearchManager.SUGGEST_URI_PATH_QUERY}/*", MATCH_EVERYTHING)
    }

    companion object {
        private const val TAG = "GlobalSearchContentProvider"

        private const val ALWAYS_SUBSCRIBED = 1
        private const val NOT_SUBSCRIBED = 0

        private const val MATCH_EVERYTHING = 1

        /**
         * Full projection of every cursor; query fills only some of these columns in each row.
         */
        @JvmField
        val SUGGEST_COLUMNS = arrayOf(
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE,
            SearchManager.SUGGEST_COLUMN_CONTENT_TYPE,
            SearchManager.SUGGEST_COLUMN_IS_LIVE,
            SearchManager.SUGGEST_COLUMN_VIDEO_WIDTH,
            SearchManager.SUGGEST_COLUMN_VIDEO_HEIGHT,
            SearchManager.SUGGEST_COLUMN_AUDIO_CHANNEL_CONFIG,
            SearchManager.SUGGEST_COLUMN_PURCHASE_PRICE,
            SearchManager.SUGGEST_COLUMN_RENTAL_PRICE,
            SearchManager.SUGGEST_COLUMN_RATING_STYLE,
            SearchManager.SUGGEST_COLUMN_RATING_SCORE,
            SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR,
            SearchManager.SUGGEST_COLUMN_DURATION,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
            SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA
        )
    }
}
