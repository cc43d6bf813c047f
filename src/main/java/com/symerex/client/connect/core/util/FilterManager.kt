/*
 * Loads filter categories and subcategories from the client config's "filter_metadata" JSON and
 * attaches localized display names to them. The lookup tables and the genre-name map live in
 * companion-object state that every instance shares. loadFilters must run before the lookups are
 * useful; afterwards toDisplayGenres reads the genre map. The rating and adult-genre helpers read
 * config flags and arrays directly on each call.
 */
package com.symerex.client.connect.core.util

import com.arvigwifi.tv.platform.R
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.filters.FilterCategory
import com.symerex.client.connect.core.filters.FilterSubcategory
import com.symerex.client.connect.core.filters.FilterType
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.di.DependencyComponent
import org.json.JSONException
import java.util.Locale

class FilterManager {

    /**
     * Set at the end of every loadFilters call, whether or not the JSON produced any categories.
     */
    var loaded: Boolean = false

    /** The filters were loaded (or tried) from the client config. */
    val isLoaded: Boolean get() = loaded

    /**
     * Loads the filter categories from client config.
     */
    fun loadFilters() {
        // Both are reset before parsing, so a null parse leaves no categories and an empty genre
        // map. categoriesByType and subcategoriesById are only rebuilt when parsing yields a list.
        categories = null
        genreDisplayNames = HashMap<String?, String?>()

        val filterMetaStr = CoreServices.getClientConfig().getString("filter_metadata")
        val listType = object : TypeToken<MutableList<FilterCategory?>?>() {}.type
        categories = GsonBuilder().create().fromJson(filterMetaStr, listType)

        if (categories != null) {
            categoriesByType = HashMap<FilterCategory.Type?, FilterCategory?>()
            subcategoriesById = HashMap<String?, FilterSubcategory?>()

            val strings = (AppManager.dependencies as DependencyComponent).stringProvider
            // An explicit iterator lets unsupported or unnamed categories be removed from the list
            // while it is being walked.
            val an: MutableIterator<FilterCategory?> = categories!!.iterator()
            while (an.hasNext()) {
                val cat = an.next()

                try {
                    // valueOf throws IllegalArgumentException when the uppercased id is not a Type
                    // constant. The catch below then logs the id and removes the category. For
                    // example, id "filter_cat_tv_genre" maps to FILTER_CAT_TV_GENRE.
                    cat!!.type = FilterCategory.Type.valueOf(cat.id!!.uppercase())
                    val name = strings.getDisplayName(cat.id!!)
                    if (StringUtils.isEmpty(name)) {
                        an.remove()
                        continue
                    }
                    cat.displayName = name
                    categoriesByType!!.put(cat.type, cat)
                    val allSubcatId = FilterType.ALL.value
                    val allSubcatName: String = strings.getString(R.string.category_filter_all_text)
                    // The synthetic "all" entry is inserted at index 0 before the loop. It
                    // therefore passes through the same display-name check, category link and id
                    // indexing as the parsed subcategories.
                    val all = FilterSubcategory(allSubcatId, allSubcatName)
                    all.category = cat
                    cat.subcategories!!.add(0, all)
                    val subcats = cat.subcategories!!.iterator()
                    while (subcats.hasNext()) {
                        val subcat = subcats.next()
                        val subcatName = strings.getDisplayName(subcat!!.id!!)
                        if (StringUtils.isEmpty(subcatName)) {
                            subcats.remove()
                            continue
                        }
                        subcat.displayName = subcatName
                        subcat.category = cat
                        subcategoriesById!![subcat.id!!] = subcat

                        // Only the TV-genre and music-genre categories feed the genre map, and
                        // their "all" entry is excluded. Each entry of the subcategory's csv
                        // search value maps to its display name, and the name also maps to itself.
                        // For example, search value "drama,dramas" with name "Drama" adds
                        // drama→Drama, dramas→Drama and Drama→Drama.
                        if (FilterType.ALL.value != subcat.id && (FilterCategory.Type.FILTER_CAT_TV_GENRE === cat.type || FilterCategory.Type.FILTER_CAT_MUSIC_GENRE === cat.type
                            )
                        ) {
                            for (g in StringUtils.csvToList(subcat.searchValue!!)) {
                                genreDisplayNames!![g] = subcatName
                            }

                            // match title, also!
                            genreDisplayNames!![subcatName] = subcatName
                        }
                    }
                } catch (e: IllegalArgumentException) {
                    EventLogger.getInstance().logDebug("m", "Unsupported filter category: {}", cat!!.id)
                    an.remove()
                }
            }

            EventLogger.getInstance().logDebug("m", "Supported genres: {}", genreDisplayNames!!.keys.toString())
        }

        loaded = true
    }

    companion object {
        var categories: MutableList<FilterCategory?>? = null
        var subcategoriesById: HashMap<String?, FilterSubcategory?>? = null
        var categoriesByType: HashMap<FilterCategory.Type?, FilterCategory?>? = null

        @JvmStatic
        var instance: FilterManager? = null

        /** Maps genre search values and display names to display names. */
        var genreDisplayNames: HashMap<String?, String?>? = null


        /**
         * The timezone is added only when ContentUtils reports that the backend supports it;
         * otherwise the request is left unchanged.
         */
        @JvmStatic
        fun applyTimezone(request: SearchRequest) {
            if (ContentUtils.supportsTimezoneFilter()) { // inject on if backend supports it only!
                request.putValue("timezone", TimeUtils.getTimezone(), false)
            }
        }

        /**
         * @return child protection ratings from config.
         */
        fun getChildProtectionRatings(): ArrayList<String?> {
            val child = CoreServices.getClientConfig().getJSONArray("filter_by_child_protection_rating_list")
            val ratings = ArrayList<String?>()
            // A JSONException stops reading at the failing element and is logged. The ratings
            // collected before it are still returned, and the list is empty if none were read.
            try {
                var i = 0
                while (i < child.length()) {
                    ratings.add(child.getString(i))
                    i++
                }
            } catch (e: JSONException) {
                EventLogger.getInstance().logError("m", "Exception while loading child protection ratings: {}", e)
            }

            return ratings
        }

        /**
         * @return ratings filters csv, or null if not enabled or empty.
         */
        fun getChildProtectionRatingCsv(): String? {
            // Returns a value only when the "filter_by_child_protection_rating" flag is set and
            // the result is non-empty. getChildProtectionRatingJoined applies the same rule but
            // joins with StringUtils.joinList instead of listToCSV.
            return if (CoreServices.getClientConfig().getBoolean("filter_by_child_protection_rating")) {
                val s = StringUtils.listToCSV(getChildProtectionRatings())
                if (StringUtils.isNotEmpty(s)) s else null
            } else {
                null
            }
        }

        @JvmStatic
        fun toDisplayGenres(genres: List<String?>?): ArrayList<String?> {
            val userGenres = ArrayList<String?>()
            val m = genreDisplayNames
            // Returns an empty list when the genre map is unset or empty, or when the input is
            // empty. Genres with no entry in the map are dropped.
            if (m != null && !m.isEmpty() && !StringUtils.isEmptyList(genres)) {
                for (g in genres.orEmpty()) {
                    var userDisplay: String? = null
                    // also stores the lookup result in userDisplay. A name already present in the
                    // result is skipped; otherwise its first character is uppercased with
                    // Locale.ROOT, so "drama" becomes "Drama".
                    if ((m[g].also { userDisplay = it }) != null && !userGenres.contains(userDisplay)) {
                        if (userDisplay!!.isNotEmpty()) { // capitalize first
                            userDisplay = userDisplay!!.get(0).toString().uppercase(Locale.ROOT) +
                                    userDisplay!!.substring(1)
                        }
                        userGenres.add(userDisplay)
                    }
                }
            }

            return userGenres
        }

        /**
         * @return adult genres joined, or null if not enabled or empty.
         */
        @JvmStatic
        fun getAdultGenreFilter(): String? {
            // Follows the same pattern as the rating helpers. The "enable_exclude_genre" flag
            // gates reading "filter_adult_ratings_list", a JSONException keeps the entries read so
            // far, and an empty join yields null.
            if (CoreServices.getClientConfig().getBoolean("enable_exclude_genre")) {
                val ja = CoreServices.getClientConfig().getJSONArray("filter_adult_ratings_list")
                val genres = ArrayList<String?>()
                try {
                    var i = 0
                    while (i < ja.length()) {
                        genres.add(ja.getString(i))
                        i++
                    }
                } catch (e: JSONException) {
                    EventLogger.getInstance().logError("m", "Exception while loading adult genres: {}", e)
                }
                val csv = StringUtils.joinList(genres)
                return if (StringUtils.isNotEmpty(csv)) csv else null
            } else {
                return null
            }
        }

        /**
         * @return ratings filters, or null if not enabled or empty.
         */
        fun getChildProtectionRatingJoined(): String? {
            return if (CoreServices.getClientConfig().getBoolean("filter_by_child_protection_rating")) {
                val s = StringUtils.joinList(getChildProtectionRatings())
                if (StringUtils.isNotEmpty(s)) s else null
            } else {
                null
            }
        }
    }
}
