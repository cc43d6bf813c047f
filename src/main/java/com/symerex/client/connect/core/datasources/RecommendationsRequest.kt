/*
 * Holds the query values of a recommendations request. Every instance starts with the maximum
 * length; the secondary constructors then add a recommendation type and availability, or copy the
 * values of another QueryParams. `isKeyAllowed` limits keys to ALLOWED_PARAMS.
 * `applyDefaultParams` adds device, region, length, offset and rating for callers that want the
 * user's defaults.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.FilterManager
import com.symerex.client.connect.core.util.QueryParams
import app.di.DependencyComponent
import app.request2.PagedRequest

class RecommendationsRequest @JvmOverloads constructor() : PagedRequest() {

    @JvmField
    var title: String? = null

    @JvmField
    var refType: String? = null

    @JvmField
    var refId: String? = null

    @JvmField
    var section: String? = null

    /** The recommendation kind (the content's tagline), sent as the type part of the related id. */
    @JvmField
    var recommendationType: String? = null

    /** The ref types of the content recommended against. */
    @JvmField
    var refTypes: List<String>? = null

    /** Whether the user's region, rating and genre filters are added to the request. */
    @JvmField
    var filterEnabled = true

    /** The same flag under the name the tile query builders set (their query holds its own filters). */
    var applyDefaults: Boolean
        get() = filterEnabled
        set(value) { filterEnabled = value }

    /**
     * The init block runs before the body of either secondary constructor, so every request starts
     * with a length of 50.
     */
    init {
        setLength(LENGTH_MAX)
        val startIndex: Int? = OFFSET_DEFAULT
        if (startIndex != null && startIndex > 0) {
            putValue(OFFSET, startIndex.toString(), false)
        }
    }

    constructor(recommendationType: String?, availability: String?) : this() {
        putValue(RECOMMENDATION_TYPE, recommendationType, false)
        putValue(AVAILABILITY, availability, false)
    }

    constructor(params: QueryParams) : this() {
        // Entries are copied straight into the map after init, so a length in the copied params
        // replaces the default one.
        this.params.putAll(params.params)
    }

    /**
     * Returns false for any key not among the 16 in ALLOWED_PARAMS. The fields above, such as
     * title and refId, are not sent as params.
     */
    override fun isKeyAllowed(key: String) = ALLOWED_PARAMS.indexOf(key) >= 0

    override val offset: Int?
        get() {
            val startIndex = getValue(OFFSET)
            // A stored "20" gives 20 and a missing value gives null. A non-numeric value makes
            // `parseInt` throw NumberFormatException.
            return if (startIndex != null) Integer.parseInt(startIndex) else null
        }

    fun applyDefaultParams() {
        // Device
        putValue(DEVICE_TYPE, AppManager.getDeviceTypeLabel(), false)

        // Region
        val region = (AppManager.dependencies as DependencyComponent).epgDmaManager.region
        putValue(REGION, region, false)

        // Length
        putIfAbsent(LENGTH, LENGTH_MAX.toString())

        // Start index
        val offset = this.offset
        // The offset is read back from the params and put again only when it is positive.
        if (offset != null && offset > 0) {
            putValue(OFFSET, offset.toString(), false)
        }

        // Rating
        putValue(RATING, FilterManager.getChildProtectionRatingCsv(), false)
    }

    companion object {
        const val LENGTH = "length"
        const val OFFSET = "start_index"
        const val OFFSET_DEFAULT = 0
        const val LENGTH_MAX = 50
        const val DEVICE_TYPE = "device"
        const val REGION = "region"
        const val RATING = "parental_rating"

        private const val AVAILABILITY = "availability"
        const val LINEUP = "lineup"
        const val OTT_PROVIDER_IDS = "ott_provider_ids"

        // Enhanced "recommendations" parameters (not simply recommendations)
        private const val RECOMMENDATION_TYPE = "recommendation_type"

        // Enhanced filtering parameters
        private const val GENRE = "genre"
        private const val PROVIDER_CATEGORIES = "provider_categories"
        private const val NETWORK = "network"
        private const val OFFER_ID = "offer_id"
        private const val IS_OOH_ENABLED = "is_out_of_home_enabled"
        const val EXCLUDED_GENRE = "exclude_genre"
        private const val EXCLUDED_RATING = "exclude_parental_rating"

        /**
         * The keys this request accepts; `isKeyAllowed` checks against this array.
         */
        @JvmField
        val ALLOWED_PARAMS = arrayOf(
                RECOMMENDATION_TYPE,
                DEVICE_TYPE,
                REGION,
                LENGTH,
                OFFSET,
                RATING,
                AVAILABILITY,
                GENRE,
                NETWORK,
                OFFER_ID,
                PROVIDER_CATEGORIES,
                IS_OOH_ENABLED,
                EXCLUDED_GENRE,
                EXCLUDED_RATING,
                LINEUP,
                OTT_PROVIDER_IDS)
    }
}
