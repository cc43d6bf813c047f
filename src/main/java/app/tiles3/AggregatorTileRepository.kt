package app.tiles3

import android.util.Base64
import app.di.DependencyComponent
import app.helpers.AirDateCalculator
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.util.ConfigParamBuilder
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.FilterManager
import com.symerex.client.connect.core.util.ContentRefResolver
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import rx.Emitter
import rx.Observable

/**
 * @param mAggregatorAPI the Data Source to fetch aggregator responses from
 */
class AggregatorTileRepository(@JvmField val mAggregatorAPI: AggregatorAPI) : TileRepository {

    @JvmField
    val transform = TileTransform(this, 0)

    override fun getTile(tileId: String): Observable<AggregatorTileListResponse.Tiles> {
        // The shared query string is Base64-encoded as URL-safe with no line breaks, so it can
        // travel as one request value.
        return mAggregatorAPI.getTile(tileId, Base64.encodeToString(ContentUtils.buildQueryParams().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP))
    }

    override fun getTileList(tileListId: String): Observable<AggregatorTileListResponse.Tiles> {
        // A fresh empty builder means the deferred request carries no caller-set parameters.
        return getTileListWithParams(tileListId, ConfigParamBuilder())
    }

    override fun getTileListWithParams(tileListId: String, queryParams: ConfigParamBuilder?): Observable<AggregatorTileListResponse.Tiles> {
        // The tile list is requested lazily through DeferredAction, and the buffered emitter keeps
        // every response until the subscriber takes it.
        @Suppress("UNCHECKED_CAST")
        val pages = Observable.create(
            DeferredAction(0, queryParams, this, tileListId) as rx.functions.Action1<Emitter<AggregatorTileListResponse>>,
            Emitter.BackpressureMode.BUFFER
        )
        // Every response goes through transform case 0, which flattens it into one emission per
        // tile with localized names.
        return pages.flatMap { transform.call(it) as Observable<AggregatorTileListResponse.Tiles> }
    }

    object DefaultQueryParams {
        /**
         * Injects default query parameters (region, child protection rating, timezone, offer IDs,
         * time slice, lineup and OTT provider IDs) into the provided ConfigParamBuilder.
         * Region and offer IDs are only added when not already present; the others are always set.
         *
         * @param queryParams The ConfigParamBuilder to populate with default parameters
         */
        @JvmStatic
        fun addDefaultParams(queryParams: ConfigParamBuilder) {
            // Add region query param
            val params = queryParams.params
            // A region the caller already set wins over the device region, and offer IDs follow
            // the same rule.
            if (!params.containsKey("regions")) {
                queryParams.setParam("regions", (AppManager.dependencies as DependencyComponent).epgDmaManager.region)
            }
            // Add filters
            val ratings = FilterManager.getChildProtectionRatingJoined()
            // A null or empty rating list adds no filter, so unrestricted requests send no
            // child_protection_rating.
            if (!ratings.isNullOrEmpty()) {
                queryParams.setParam("child_protection_rating", ratings)
            }
            // Add timezone to the request if the platform supports it
            if (ContentUtils.supportsTimezoneFilter()) {
                val timeZoneOffset: String = TimeUtils.getCurrentTimeZoneOffsetFromGMT()
                queryParams.setParam("timezone", timeZoneOffset)
            }
            // Add offerIds unless they are already set
            if (!params.containsKey("offer_ids")) {
                val offerIds = AirDateCalculator.getOfferIds()
                if (StringUtils.isNotEmpty(offerIds)) {
                    // The IDs are sorted before joining, so the same set of offers always gives
                    // the same parameter value.
                    val offerIdString: String = StringUtils.listToSortedCSV(offerIds)
                    queryParams.setParam("offer_ids", offerIdString)
                }
            }
            // Set timeslice params
            val timeSlice = ContentRefResolver.getDayWindow(true)
            // The time slice is set on every call and replaces any start_time or timeslice the
            // caller set.
            queryParams.setParam("start_time", timeSlice.startTime.toString())
            queryParams.setParam("timeslice", timeSlice.timeSlice.toString())

            // Add lineup param to the request if we have it
            val providerId = OttHelper.getSuperAggregationProviderId()
            if (StringUtils.isNotBlank(providerId)) {
                queryParams.setParam("lineup", providerId)
            }
            // Add ott_provider_ids param to the request if we have it
            val bte2Id = OttHelper.getBte2ProviderId()
            if (StringUtils.isNotBlank(bte2Id)) {
                queryParams.setParam("ott_provider_ids", bte2Id)
            }
        }
    }

    companion object {
        @JvmField
        var contentList: List<ContentData>? = null

        @JvmField
        val NON_ALPHANUMERIC_PATTERN = Regex("[^A-Za-z0-9]")
    }

    /**
     * Fetches the featured tile list with the default query parameters added.
     *
     * @return Observable emitting the tile list data
     */
    override fun getFeaturedTileList(): Observable<*> {
        val params = ConfigParamBuilder()
        DefaultQueryParams.addDefaultParams(params)
        val map = params.buildParams()
        // The featured list always gets the default parameters, while getTileListWithParams adds
        // none by itself.
        val tileListV2 = mAggregatorAPI.getTileListV2("featured-screen", map)
        return tileListV2.flatMap { transform.call(it) as Observable<*> }
    }
}
