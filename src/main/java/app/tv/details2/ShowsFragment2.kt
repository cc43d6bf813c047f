/*
 * Shows a browse page of TV shows whose title, page name and content request come from a page
 * model chosen in onCreate. A network page is used when a network argument is given; otherwise an
 * all-shows page is shaped by the shows filter config. Both models ask a series data source for a
 * composite request, a recommendations request with a search request as fallback, and set matching
 * parameters on both halves. createDataSource returns the chosen model's pair.
 */
package app.tv.details2

import android.os.Bundle
import androidx.media3.exoplayer.hls.KindValuePair
import app.browse.BrowseBaseFragment
import app.di.DependencyComponent
import app.search.filter.FilterModel
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.FallbackCompositeRequest
import com.symerex.client.connect.core.datasources.RecommendationsRequest as RecommendationRequest
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ImmutableMap
import app.pages.PageModel
import strings.StringProvider

class ShowsFragment2 : BrowseBaseFragment() {

    /**
     * Assigned in onCreate; reading it earlier throws, so every override here relies on onCreate
     * having run.
     */
    lateinit var pageModel: AllShowsPage

    val dictionary = (AppManager.dependencies as DependencyComponent).stringProvider

    override fun getSectionTitle(): String {
        return pageModel.title
    }

    override fun getPageName(): String {
        return pageModel.pageName
    }

    /**
     * Reading pageModel on its own throws before onCreate has assigned it, so an early call fails
     * here instead of returning a layout.
     */
    override fun getLayoutType(): Int {
        // the page model has to be set up before the layout is requested
        pageModel
        return 2
    }

    override fun getReferrerCategory(): ContentInfo.ReferrerCategoryType {
        // the page model has to be set up before the referrer is requested
        pageModel
        return ContentInfo.ReferrerCategoryType.BROWSE_SHOWS
    }

    /**
     * Empty when the argument is missing, and an empty name, given or not, selects the all-shows
     * page.
     */
    var networkName: String = ""

    override fun createDataSource(): KindValuePair {
        return pageModel.createContentSource()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // For a network argument of X the page becomes NetworkShowsPage for X; with none it is
        // AllShowsPage with the parsed filter config. All three fields are assigned before
        // super.onCreate runs.
        networkName = arguments?.getString("network") ?: ""

        filterModel = parseFilterConfig("filter_config_shows")

        pageModel = when {
            networkName.isNotEmpty() -> NetworkShowsPage(networkName, dictionary)
            else -> AllShowsPage(filterModel, dictionary)
        }

        hasFilters = clientConfig.getBoolean("enable_filter_feature_shows_movies")

        super.onCreate(savedInstanceState)
    }

    /**
     * Open so that the network page can extend it; a null filterConfig leaves both requests
     * without rating or genre.
     */
    open class AllShowsPage(private val filterConfig: FilterModel?, private val dictionary: StringProvider) : PageModel {

        override val pageName: String get() {
            return "Shows"
        }

        override val title: String get() {
            return dictionary.getString(R.string.all_shows_text)
        }

        /**
         * Each active filter with a non-empty search value goes on both requests under each one's
         * own key: rating as parental_rating and child_protection_rating, genre as genre and
         * genre_list. The casts throw unless the series source returns a fallback composite of
         * these two request types.
         */
        override fun createContentSource(): KindValuePair {
            // build our recommendations composite request
            val dataSource = ContentDataSourceFactory.createSource(ContentDataSource.Type.SERIES)
            val data = dataSource.createRequestData() as FallbackCompositeRequest

            val request = data.originalRequest as RecommendationRequest
            val searchRequest = data.fallbackRequest as SearchRequest

            // set our parental rating
            val parentalRating = filterConfig?.activeRating
            if (parentalRating != null && parentalRating.searchValue.isNotEmpty()) {
                request.putValue("parental_rating", parentalRating.searchValue, false)
                searchRequest.putValue("child_protection_rating", parentalRating.searchValue, false)
            }

            // set the current genre based on active filter
            val genre = filterConfig?.activeGenre
            if (genre != null && genre.searchValue.isNotEmpty()) {
                request.putValue("genre", genre.searchValue, false)
                searchRequest.putValue("genre_list", genre.searchValue, false)
            }

            return KindValuePair(6, dataSource, data)
        }
    }

    /**
     * Passes a null filter config and overrides every member, so filters never apply to a network
     * page.
     */
    class NetworkShowsPage(private val network: String, private val dictionary: StringProvider) : AllShowsPage(null, dictionary) {

        override val pageName: String get() {
            return "TV/Network Details"
        }

        override val title: String get() {
            // Replaces the {NETWORK_NAME} token in the localized text with the network.
            val replacements = ImmutableMap.singletonMap("{NETWORK_NAME}", network)
            return dictionary.getStringReplaced(R.string.shows_on_network_text, replacements)
        }

        /**
         * Same request shape as the parent, but both halves are restricted to the network instead
         * of filtered.
         */
        override fun createContentSource(): KindValuePair {
            // build our recommendations composite request
            val dataSource = ContentDataSourceFactory.createSource(ContentDataSource.Type.SERIES)
            val data = dataSource.createRequestData() as FallbackCompositeRequest

            val request = data.originalRequest as RecommendationRequest
            val searchRequest = data.fallbackRequest as SearchRequest

            // restrict both requests to the network
            request.putValue("network", network, false)
            searchRequest.putValue("provider_networks", network, false)

            return KindValuePair(6, dataSource, data)
        }
    }
}
