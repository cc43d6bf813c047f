/*
 * Builds the TV movies browse page, choosing between an all-movies page and a per-network page
 * from the network argument. onCreate picks the page model, and the other overrides read it, so
 * they all depend on onCreate having run. Each page model creates a movie content source whose
 * request is a recommendation request with a search request as its fallback, and it writes the
 * same filter into both under each request's own key names.
 */
package app.movies

import android.os.Bundle
import androidx.media3.exoplayer.hls.KindValuePair
import app.browse.BrowseBaseFragment
import app.di.DependencyComponent
import app.pages.PageModel
import app.search.filter.FilterModel
import strings.StringProvider
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.FallbackCompositeRequest
import com.symerex.client.connect.core.datasources.RecommendationsRequest as RecommendationRequest
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ImmutableMap

class MoviesBrowseFragment : BrowseBaseFragment() {
    /**
     * The cast assumes AppManager's dependencies are a DependencyComponent.
     */
    private val dictionary = (AppManager.dependencies as DependencyComponent).stringProvider

    private lateinit var pageModel: DefaultPageModel
    private var network: String = ""

    override fun createDataSource() = pageModel.createContentSource()

    /**
     * Reading the lateinit pageModel throws if onCreate has not assigned it, so an early call
     * fails at once.
     */
    override fun getLayoutType(): Int {
        pageModel // the page model has to be created first
        return 2
    }

    override fun getSectionTitle() = pageModel.title

    override fun getReferrerCategory(): ContentInfo.ReferrerCategoryType {
        pageModel // the page model has to be created first
        return ContentInfo.ReferrerCategoryType.BROWSE_MOVIES
    }

    override fun getPageName() = pageModel.pageName

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing argument leaves the network empty, which selects the default page model.
        network = arguments?.getString("network") ?: ""

        // filterModel must be parsed before the page model is built, since DefaultPageModel
        // captures it at construction.
        filterModel = parseFilterConfig("filter_config_movies")
        // A non-empty network always yields NetworkPageModel, which ignores filterModel and
        // filters only by network.
        pageModel = when {
            network.isNotEmpty() -> NetworkPageModel(network, dictionary)
            else -> DefaultPageModel(filterModel, dictionary)
        }

        // The filter feature is on only when this client config key is true.
        hasFilters = clientConfig.getBoolean("enable_filter_feature_shows_movies")
        // filterModel, pageModel and hasFilters are all set before the base onCreate runs,
        // because the base class may call the overrides that read them.
        super.onCreate(savedInstanceState)
    }

    /**
     * The filter may be null, and then the content source carries no rating or genre filter.
     */
    private open class DefaultPageModel(private val filterConfig: FilterModel?, private val dictionary: StringProvider) : PageModel {
        override val title: String get() = dictionary.getString(R.string.all_movies_text)
        override val pageName: String get() = "Movies"

        override fun createContentSource(): KindValuePair {
            val dataSource = ContentDataSourceFactory.createSource(ContentDataSource.Type.MOVIE)
            val requestData = dataSource.createRequestData() as FallbackCompositeRequest

            val recommendation = requestData.originalRequest as RecommendationRequest
            val search = requestData.fallbackRequest as SearchRequest
            // A filter is written only when it is active and its search value is non-empty; for
            // example, a genre searchValue of Comedy sets genre on the recommendation request and
            // genre_list on the search request, so the fallback is filtered the same way.
            filterConfig?.activeRating?.takeIf { it.searchValue.isNotEmpty() }?.let { rating ->
                recommendation.putValue("parental_rating", rating.searchValue, false)
                search.putValue("child_protection_rating", rating.searchValue, false)
            }
            filterConfig?.activeGenre?.takeIf { it.searchValue.isNotEmpty() }?.let { genre ->
                recommendation.putValue("genre", genre.searchValue, false)
                search.putValue("genre_list", genre.searchValue, false)
            }

            return KindValuePair(6, dataSource, requestData)
        }
    }

    /**
     * Passes null as the filter and replaces createContentSource entirely, so no rating or genre
     * filter from the parent reaches its requests.
     */
    private class NetworkPageModel(private val network: String, private val dictionary: StringProvider) : DefaultPageModel(null, dictionary) {
        /**
         * The {NETWORK_NAME} placeholder in the resource string is replaced with the network
         * value.
         */
        override val title: String get() = dictionary.getStringReplaced(
            R.string.movies_on_network_text,
            ImmutableMap.singletonMap("{NETWORK_NAME}", network)
        )
        override val pageName: String get() = "Movies/Network Details"

        override fun createContentSource(): KindValuePair {
            val dataSource = ContentDataSourceFactory.createSource(ContentDataSource.Type.MOVIE)
            val requestData = dataSource.createRequestData() as FallbackCompositeRequest

            val recommendation = requestData.originalRequest as RecommendationRequest
            val search = requestData.fallbackRequest as SearchRequest
            // The network goes under network for recommendations and under provider_networks for
            // search, so both requests are limited to the same network.
            recommendation.putValue("network", network, false)
            search.putValue("provider_networks", network, false)

            return KindValuePair(6, dataSource, requestData)
        }
    }
}
