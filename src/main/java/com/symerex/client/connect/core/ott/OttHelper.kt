/*
 * Answers OTT provider questions about content: whether super aggregation and exclusive content
 * are on, which provider id the UX mode maps to, which media of an item are playable, and whether
 * it belongs to the bte2 lineup. Most answers read the client configuration, with the developer
 * override flags taking precedence where checked. getExclusiveMediaData chains isExclusiveContent,
 * a per-type media builder and the app provider's filterMedia. Several builders write providerId
 * into MediaData objects as a side effect before matching media_class against the deeplink
 * handler.
 */
package com.symerex.client.connect.core.ott

import com.google.gson.GsonBuilder
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.rest.data.MediaData
import com.symerex.client.util.StringUtils
import app.flags.FeatureFlags2.SuperAggregationFlags
import app.di.DependencyComponent

object OttHelper {
    /**
     * Re-read from AppManager on every access, not stored.
     */
    private val dependencies: DependencyComponent
        get() = AppManager.dependencies as DependencyComponent

    /**
     * Returns null when exclusive content is off, the content isn't exclusive, or filterMedia
     * leaves nothing; otherwise the first remaining media.
     */
    fun getExclusiveMediaData(contentData: ContentData): MediaData? {
        if (!isExclusiveContentEnabled() || !isExclusiveContent(contentData)) return null
        // Only series and program have their own builders; every other type goes through
        // getPlayableAssets, which returns empty for anything but shared_ref and vod.
        val mediaList: List<MediaData> = when (contentData.refTypeName) {
            "series" -> {
                getEpisodeMediaList(contentData)
            }
            "program" -> {
                getProgramMediaList(contentData)
            }
            else -> {
                getPlayableAssets(contentData)
            }
        }

        val ottAppProvider = dependencies.ottAppProvider
        val result = ottAppProvider.filterMedia(mediaList.toMutableList())
        return if (result.isNotEmpty()) result[0] else null
    }

    /**
     * Keeps series media whose media_class equals the deeplink handler's class for that media's
     * own providerId; a missing series or media list gives an empty result.
     */
    fun getEpisodeMediaList(contentData: ContentData): ArrayList<MediaData> {
        val applicableMedia = ArrayList<MediaData>()

        val deeplinkHandler = dependencies.ottDeeplinkHandler
        contentData.series?.media?.let { media ->
            applicableMedia.addAll(media.filter {
                it.media_class == deeplinkHandler.getMediaClass(it.providerId)
            })
        }
        return applicableMedia
    }

    fun getProgramMediaList(contentData: ContentData): ArrayList<MediaData> {
        val applicableMedia = ArrayList<MediaData>()
        val deeplinkHandler = dependencies.ottDeeplinkHandler
        val epgMediaData = findEpgMedia(contentData)
        // A live program with linear EPG media uses that single item; otherwise the program's
        // media are filtered by class.
        if (contentData.isLiveProgram && epgMediaData != null) {
            applicableMedia.add(epgMediaData)
        } else {
            // Every program media gets providerId overwritten with the content's refType inside
            // the filter, including media the class check then drops.
            contentData.program?.media?.let { media ->
                applicableMedia.addAll(media.filter {
                    // set provider Id to media here
                    it.providerId = contentData.refType
                    it.media_class == deeplinkHandler.getMediaClass(it.providerId)
                })
            }
        }

        return applicableMedia
    }

    /**
     * Only vod and program content yield media; any other refTypeName returns an empty list.
     */
    fun getVodMediaList(contentData: ContentData): ArrayList<MediaData> {
        val applicableMedia = ArrayList<MediaData>()
        if (contentData.refTypeName == "vod") {
            val deeplinkHandler = dependencies.ottDeeplinkHandler
            contentData.vod?.media?.let { media ->
                applicableMedia.addAll(media.filter {
                    // set provider Id to media here
                    it.providerId = contentData.refType
                    it.media_class == deeplinkHandler.getMediaClass(it.providerId)
                })
            }
        } else if (contentData.refTypeName == "program") {
            applicableMedia.addAll(getProgramMediaList(contentData))
        }
        return applicableMedia
    }

    /**
     * Returns the first media of the resolved program whose class is linear, after stamping it
     * with the program's providerId; null when no program resolves or none is linear.
     */
    fun findEpgMedia(contentData: ContentData): MediaData? {

        val epgProgram = ContentDataUtils.resolveProgram(contentData) ?: return null

        for (media in epgProgram.media) {
            val mediaClass = media.media_class
            if (isLinearMediaClass(mediaClass)) {
                media.providerId = epgProgram.providerId
                return media
            }
        }
        return null
    }

    /**
     * Finds the content that carries [providerId].
     *
     * A series that has media of [providerId] gets [providerId] assigned and is returned;
     * a shared ref returns its first vod or live program child of [providerId].
     *
     * @param contentData
     * @param providerId
     * @return valid contentData, or null when nothing matches
     */
    fun assignProviderId(contentData: ContentData, providerId: String): ContentData? {
        if (contentData.type == ContentData.Type.SERIES) {
            if (contentData.series.media.any { media -> media.providerId == providerId }) {
                contentData.refType = providerId
                return contentData
            }
            return null
        } else if (contentData.type == ContentData.Type.SHARED_REF) {
            val children = contentData.getChildren()
            // Returns the first child, in getChildren order, that is a vod with media of
            // providerId or a live program whose resolved program has it; a vod child with null
            // vod falls to the live-program test.
            return children.find { child ->
                val vod = child.vod
                if (child.isVod && vod != null) {
                    vod.media.any { media -> media.providerId == providerId }
                } else {
                    child.isLiveProgram && child.program != null &&
                            providerId == ContentDataUtils.resolveProgram(child)?.providerId
                }
            }
        }

        return null
    }

    /**
     * Series, program and vod use their own pinned flag; shared_ref needs at least one child and
     * every child pinned, since all would be true for an empty list.
     */
    fun isExclusiveContent(contentData: ContentData): Boolean {
        when (contentData.refTypeName) {
            "series", "program", "vod" -> {
                return contentData.pinned
            }
            "shared_ref" -> {
                val children = contentData.getChildren()
                return if (children.isNotEmpty()) {
                    children.all { child ->
                        child.pinned
                    }
                } else {
                    false
                }
            }
            else -> return false
        }
    }

    /**
     * Uses the managed map only when super aggregation is both overridden and enabled, else
     * unmanaged. The UX mode's entry wins if present and non-empty; otherwise the default entry,
     * and a missing default gives an empty string. Example: with unmanaged holding only default to
     * a, any mode returns a.
     */
    fun getUxProviderId(): String {
        val uxMode = dependencies.profileManager.getUXMode()
        val isSuperAggregated = SuperAggregationFlags.isSuperAggregationOverridden()
                && SuperAggregationFlags.isSuperAggregationEnabled()

        val providersIdList: Map<String, String> = if (isSuperAggregated) {
            getLineupConfig().managed
        } else {
            getLineupConfig().unmanaged
        }

        return if (providersIdList.containsKey(uxMode) && StringUtils.isNotEmpty(providersIdList[uxMode])) {
            providersIdList[uxMode] ?: ""
        } else {
            providersIdList["default"] ?: ""
        }
    }

    /**
     * Empty when super aggregation is off; otherwise the UX provider id.
     */
    @JvmStatic
    fun getSuperAggregationProviderId(): String {
        return if (isSuperAggregationEnabled()) {
            getUxProviderId()
        } else {
            ""
        }
    }

    /** The shared-ref details' lineup filter and provider filter, as the tile mapper names them. */
    @JvmStatic
    fun getFilterValue(): String = getSuperAggregationProviderId()

    /**
     * Same value as getBte2ProviderId.
     */
    @JvmStatic
    fun getExtraFilterValue(): String = getBte2ProviderId()

    /**
     * Non-empty only when super aggregation is on, the super aggregation provider id contains bte2
     * and provider filtering is on; it then joins the selected provider ids. The override flag
     * decides whether the override or the feature flag supplies the provider-filter switch.
     */
    @JvmStatic
    fun getBte2ProviderId(): String {
        if (isSuperAggregationEnabled()
                && getSuperAggregationProviderId().contains("bte2")) {
            val useProviderFilter = if (SuperAggregationFlags.isSuperAggregationOverridden()) {
                SuperAggregationFlags.isProviderFilterEnabled()
            } else {
                FeatureFlags.useProviderFilter
            }
            if (useProviderFilter) {
                return StringUtils.join(dependencies.ottAppProvider.selectedProviderIds)!!
            }
        }
        return ""
    }

    /**
     * Returns false when super aggregation is off. Otherwise shared_ref recurses and is true if
     * any child qualifies; series tests its first media's provider, program needs linear media,
     * vod tests provider_id and channel its media class.
     */
    fun isBte2Content(contentData: ContentData): Boolean {
        if (!isSuperAggregationEnabled()) {
            return false
        }
        return when (contentData.refTypeName) {
            "shared_ref" -> contentData.getChildren().any { isBte2Content(it!!) }
            "series" -> StringUtils.isListNotEmpty(contentData.series.media)
                    && contentData.series.media.isNotEmpty()
                    && isBte2Provider(contentData.series.media?.get(0)?.providerId ?: "")
            "program" -> hasLinearMedia(contentData)
            "vod" -> isBte2Provider(contentData.vod.provider_id)
            "channel" -> isLinearMediaClass(contentData.epgChannel.mediaClass)
            else -> false
        }
    }

    /**
     * True only for a non-empty id that is among the selected providers and whose app's first
     * lineup entry is bte2.
     */
    fun isBte2Provider(providerId: String?): Boolean {
        val ottAppProvider = dependencies.ottAppProvider
        if (StringUtils.isNotEmpty(providerId)) {
            // make sure the apps are loaded before looking the provider up
            if (ottAppProvider.ottAppsById[providerId!!] == null) {
                ottAppProvider.loadOttApps()
            }
            if (ottAppProvider.selectedProviderIds.contains(providerId)) {
                // The app is read again after any load, so a still-missing app gives a null lineup
                // and false.
                val ottApp = ottAppProvider.ottAppsById[providerId]
                val lineup = ottApp?.lineup?.firstOrNull()
                return lineup == "bte2"
            }
        }
        return false
    }

    /**
     * Needs both super aggregation and the enable_exclusive_content config flag.
     */
    fun isExclusiveContentEnabled(): Boolean {
        return isSuperAggregationEnabled() &&
                dependencies.clientConfig.getBoolean("enable_exclusive_content")
    }

    /**
     * @return the developer override when it is set, else the `super_aggregation_supported` flag
     * of the client configuration
     */
    fun isSuperAggregationEnabled(): Boolean {
        return if (SuperAggregationFlags.isSuperAggregationOverridden()) {
            SuperAggregationFlags.isSuperAggregationEnabled()
        } else {
            dependencies.clientConfig.getBoolean("super_aggregation_supported")
        }
    }

    /**
     * Parses the lineup JSON from client config anew on every call.
     */
    fun getLineupConfig(): OttLineupConfig {
        val lineupConfig = CoreServices.getClientConfig().getString("lineup")
        return GsonBuilder().create().fromJson(lineupConfig, OttLineupConfig::class.java)
    }

    /**
     * An empty class is never linear; otherwise the linear_ott_media_class config array is scanned
     * for an exact string match.
     */
    fun isLinearMediaClass(mediaClass: String): Boolean {
        if (!StringUtils.isNotEmpty(mediaClass)) return false
        val linearMediaClassArray = dependencies.clientConfig.getJSONArray("linear_ott_media_class")
        for (index in 0 until linearMediaClassArray.length()) {
            if (linearMediaClassArray.optString(index) == mediaClass) {
                return true
            }
        }
        return false
    }

    /**
     * False when no program resolves; true if any of its media has a linear class.
     */
    @JvmStatic
    fun hasLinearMedia(contentData: ContentData): Boolean {
        val epgProgram = ContentDataUtils.resolveProgram(contentData) ?: return false

        return epgProgram.media.any {
            isLinearMediaClass(it.media_class)
        }
    }

    /**
     * shared_ref flattens getVodMediaList over its children, so only vod and program children
     * contribute; vod uses its own list; null and other types give empty.
     */
    fun getPlayableAssets(contentData: ContentData?): List<MediaData> {
        if (contentData != null && contentData.refTypeName == "shared_ref") {
            return contentData.getChildren()?.map { getVodMediaList(it!!) }
                    ?.flatten() ?: emptyList()
        } else if (contentData != null && contentData.refTypeName == "vod") {
            return getVodMediaList(contentData)
        }
        return emptyList()
    }
}
