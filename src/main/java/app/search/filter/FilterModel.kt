/*
 * Tracks the active genre and rating filters and turns them into a filter string. Genres pushed to
 * filterSubject are debounced and handed to activateGenre on the main thread, and loadFilters
 * reads filter lists from the client config. activateGenre and activateRating change the active
 * filter only when its dictionary key differs, and they notify the listener only in that case.
 */
package app.search.filter

import app.di.DependencyComponent
import app.helpers.AppLogger
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.filters.FilterConfig
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.util.StringUtils
import strings.StringProvider
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Locale
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
class FilterModel(@JvmField val config: FilterConfig) {
    /**
     * Listens for when a filter is selected.
     */
    @JvmField var listener: FilterListener? = null

    /**
     * Both dependencies are read once at construction, and AppManager.dependencies must be a
     * DependencyComponent or the cast throws.
     */
    private val clientDictionary: StringProvider = (AppManager.dependencies as DependencyComponent).stringProvider
    private val clientConfig: ClientConfig = (AppManager.dependencies as DependencyComponent).clientConfig

    /**
     * Defaults are active initially; their empty search values add nothing to the filter
     * string.
     */
    @JvmField val defaultGenre = Filter("filter_genre_all", "")
    @JvmField val defaultRating = Filter("filter_ratings_all", "")

    /**
     * Both active filters start at the defaults, and their private setters mean that changes come
     * only through activateGenre and activateRating.
     */
    var activeGenre: Filter? = defaultGenre
        private set
    var activeRating: Filter? = defaultRating
        private set

    /**
     * Genres pushed here are activated once the debounce period has passed.
     */
    val filterSubject = PublishSubject.create<Filter>()

    /**
     * This must be declared above subscription because property initializers run in order, and the
     * debounce below reads this value when it is built.
     */
    private val autoSelectDelayMs = clientConfig.getLong("filter_genre_auto_select_delay_ms")
    /**
     * Only the last filter pushed within the delay reaches FilterConsumer. For example, with a 500
     * ms delay, pushing A and then B 100 ms later activates only B. Errors go to
     * AppLogger.errorHandler, and the observer is kept so a caller can dispose it.
     */
    @JvmField var subscription: LambdaObserver<*>? = filterSubject
        .debounce(autoSelectDelayMs, TimeUnit.MILLISECONDS, Schedulers.computation())
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(FilterConsumer<Filter>(this), AppLogger.errorHandler) as LambdaObserver<*>

    /**
     * Creates the filter string from the active rating and genre.
     */
    fun buildFilterString(): String {
        // An empty search value leaves that part out of the result.
        val ratingKey: String = activeRating?.searchValue ?: ""
        // For example, rating "PG" with genre "Drama" gives "rating:pg|genre:drama", rating alone
        // gives "rating:pg", genre alone gives "genre:drama", and two defaults give "".
        val genreKey: String = activeGenre?.searchValue ?: ""
        val filterString = StringBuilder()

        if (StringUtils.isNotEmpty(ratingKey)) {
            filterString.apply {
                append("rating:")
                append(ratingKey.lowercase(Locale.ROOT))
                if (StringUtils.isNotEmpty(genreKey)) {
                    append("|")
                }
            }
        }

        if (StringUtils.isNotEmpty(genreKey)) {
            filterString.apply {
                append("genre:")
                append(genreKey.lowercase(Locale.ROOT))
            }
        }

        return filterString.toString()
    }

    /**
     * Compares dictionary keys only, so two filters with the same key but different search values
     * count as the same filter.
     */
    fun isActiveGenre(genreFilter: Filter): Boolean
            = genreFilter.dictionaryKey == activeGenre?.dictionaryKey

    fun loadFilters(key: String): ArrayList<Filter> {
        // The !! throws if the key yields no config value.
        val realKey = ContentUtils.extractConfigValue(key)!!
        val list = ArrayList<Filter>()
        // A key missing from the config gives an empty list.
        if (clientConfig.hasKey(realKey)) {
            // The raw value is cast to a list of string maps without any check.
            val filters = clientConfig.getRaw(realKey) as ArrayList<Map<String, String>>
            for (filter in filters) {
                val dictonaryKey = filter["dictionary_key"]
                val searchValue = filter["search_value"]
                // Entries with a missing or empty field are skipped, so the list can be shorter
                // than the config array.
                if (StringUtils.isNotEmpty(dictonaryKey)
                    && StringUtils.isNotEmpty(searchValue)
                ) {
                    list.add(Filter(dictonaryKey as String, searchValue as String))
                }
            }
        }
        return list
    }

    fun activateGenre(genreFilter: Filter) {
        EventLogger.getInstance().logDebug("FilterModel", "onGenreActive: $genreFilter")
        // Selecting the genre that is already active does nothing and does not call the listener.
        if (isActiveGenre(genreFilter)) return
        activeGenre = genreFilter
        listener?.onGenreSelected(genreFilter)
    }

    fun activateRating(ratingFilter: Filter) {
        EventLogger.getInstance().logDebug("FilterModel", "Active Rating : $ratingFilter")
        // Selecting the rating that is already active does nothing, using the same dictionary-key
        // comparison as for genres.
        if (ratingFilter.dictionaryKey == activeRating?.dictionaryKey) return
        activeRating = ratingFilter
        listener?.onRatingSelected(ratingFilter)
    }
}
