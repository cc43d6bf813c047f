/*
 * Fixed string sets that classify PCD content: layout template names, operation names, app: keys
 * and URL placeholders. Each getter returns the shared set itself, so callers must not modify it.
 */
package com.symerex.client.connect.core.pcd

object PcdConstants {
    /**
     * Preference key shared by PcdBackupResponseMapper, which writes the backup response, and
     * ScreenLoader, which reads it back.
     */
    const val KEY_PCD_BACKUP_RESPONSE_PREF = "pcd_backup_response"

    fun getPosterLayouts() = posterLayouts

    fun getFilterButtonLayouts() = filterButtonLayouts

    /**
     * The sets are declared after their getters, but the object's initializers all run before any
     * getter can be called.
     */
    private val posterLayouts = HashSet<String>(
        listOf(
            "full_bleed",
            "poster_horizontal",
            "landscape_horizontal",
            "logo_horizontal",
            "pip_landscape_horizontal",
        )
    )
    private val filterButtonLayouts = HashSet<String>(
        listOf(
            "filter_button_horizontal",
            "filter_small_poster_horizontal",
        )
    )

    fun getPersonFetchKeys() = personFetchKeys

    fun getWatchHistoryKeys() = watchHistoryKeys

    fun getSearchOperations() = searchOperations

    fun getUrlPlaceholders() = urlPlaceholders

    private val personFetchKeys = HashSet<String>(
        listOf(
            "fetchPersons_v5",
        )
    )
    /**
     * These keys match the app:recentlyrecorded and app:resume_watching branches in
     * PcdDataSourceResolver.
     */
    private val watchHistoryKeys = HashSet<String>(
        listOf(
            "resume_watching",
            "recentlyrecorded",
        )
    )
    /**
     * Operation names as PcdDataSourceResolver splits them off before the first colon; the element
     * type is String?, so a nullable key can be tested with contains directly.
     */
    private val searchOperations = hashSetOf<String?>(
        "getCarouselDetails",
        "searchContent_v5_1_Network",
        "searchContentSharedDetails_v5_2",
        "searchContentSharedDetails_v5_2_facets_channel_id",
    )

    // Template placeholders that may appear in PCD request URLs
    private val urlPlaceholders = HashSet<String>(
        listOf(
            "{REGIONS}",
            "{OFFER_IDS}",
            "{PARENTAL_RATING}",
            "{CHILD_PROTECTION_RATING}",
            "{TIMEZONE}",
            "{NOW_STARTTIME}",
            "{CATCHUP_STARTTIME}",
            "{CATCHUP_TIMESLICE}",
            "{LIVE_TIMESLICE}",
            "{UPCOMING_TIMESLICE}",
            "{FULL_CATALOG_TIMESLICE}",
            "{LINEUP}",
        )
    )
}
