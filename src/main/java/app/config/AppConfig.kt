/*
 * Builds route strings on top of the scheme and package name, and passes some of them to
 * CommonUtils.launchActivity to open screens. getBaseUrl reads the app context from AppManager on
 * every call, so no route can be built before that context exists. All content routes go through
 * contentRoute, which adds the section, a type segment and the id, then the query, the deep-link
 * flag and the title.
 */
package app.config

import android.app.Activity
import android.content.Context
import android.net.Uri
import app.helpers.CommonUtils
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE

/**
 * The app's routes. Screens are opened by URL: `<scheme>://<package>/<path>`, where the scheme is
 * R.string.scheme and the paths are the R.string.path_* values; the manifest's VIEW filters send
 * each path to its activity.
 */
object AppConfig {

    /**
     * This is a getter, so every read asks AppManager again instead of keeping a context.
     */
    @JvmStatic
    val context: Context
        get() = AppManager.getAppContext()

    /** The root of every route, e.g. `tvplatform://com.arvigwifi.tv.platform`. */
    @JvmStatic
    fun getBaseUrl(): String = context.getString(R.string.scheme) + "://" + context.packageName

    @JvmStatic
    fun getAppName(): String = context.getString(R.string.app_name)

    /** The route of the mobile main activity (its home tab). */
    @JvmStatic
    fun mainActivityClass(): String = getBaseUrl() + context.getString(R.string.path_home)

    /**
     * Unlike the resource-based routes, search and profile selection use paths fixed in code.
     */
    @JvmStatic
    fun searchRoute(): String = "${getBaseUrl()}/search"

    @JvmStatic
    fun getProfileSelectionUrl(): String = "${getBaseUrl()}/profiles/select"

    /**
     * The query is fixed in code, so terms opened this way always carry isDeepLink=false.
     */
    @JvmStatic
    fun termsUrl(): String = getBaseUrl() + context.getString(R.string.path_terms_of_service) + "?isDeepLink=false"

    /** The route of [path] under the base, with the given query (without its leading `?`). */
    @JvmStatic
    fun buildPath(path: String, query: String?): String =
        getBaseUrl() + path + if (query.isNullOrEmpty()) "" else "?$query"

    /**
     * The playback route of an item: `/play/<kind>/<id>` with the media type, id, start position
     * (seconds; -1 is the live edge) and catch-up flag that the playback session reads back.
     */
    @JvmStatic
    fun buildPlaybackUrl(mediaType: MEDIA_TYPE?, id: String, startPosition: Long, isCatchup: Boolean): String {
        // A null media type falls back to the program segment and adds no mediaType parameter. For
        // example, a null type with id 42, position -1 and no catch-up gives
        // /play/program/42?id=42&seekPosition=-1&isCatchup=false.
        val kind = if (mediaType == null) "program" else mediaType.name.lowercase()
        // appendPath encodes each segment, so an id containing a slash or a space stays one
        // segment.
        return Uri.parse(getBaseUrl()).buildUpon().appendPath("play").appendPath(kind).appendPath(id).apply {
            if (mediaType != null) appendQueryParameter("mediaType", mediaType.name)
            appendQueryParameter("id", id)
            appendQueryParameter("seekPosition", startPosition.toString())
            appendQueryParameter("isCatchup", isCatchup.toString())
        }.build().toString()
    }

    /** The playback route of [content], opened on its details screen. */
    @JvmStatic
    fun getPlaybackUrl(content: ContentData, query: String?, fromApp: Boolean): String =
        contentRoute("play", content, query, fromApp)

    /** The details route of [content]: `/details/<type>/<id>` (networks and services have their own screens). */
    @JvmStatic
    fun createDetailsIntent(content: ContentData, query: String?, fromApp: Boolean): String =
        when (content.type) {
            // Networks and the types below get their own sections; every type not listed opens the
            // generic details section.
            ContentData.Type.NETWORK -> contentRoute("network", content, query, fromApp)
            // The service page reads the service's offers, reference id and screen config from its link.
            ContentData.Type.SERVICE -> contentRoute("service", content, listOfNotNull(query, content.service.let {
                "offer_ids=${Uri.encode(it.offerIds.joinToString(","))}&id=${Uri.encode(it.refId)}&screenConfiguration=${Uri.encode(it.screenConfigPath)}"
            }).joinToString("&"), fromApp)
            // Series recordings use a two-level section, which appendEncodedPath keeps as two
            // segments.
            ContentData.Type.SERIES_RECORDING -> contentRoute("recordings/series", content, query, fromApp)
            ContentData.Type.INDIVIDUAL_RECORDING -> contentRoute("recording", content, query, fromApp)
            else -> contentRoute("details", content, query, fromApp)
        }

    /**
     * Content routes are exactly the details routes, so changing createDetailsIntent changes both.
     */
    @JvmStatic
    fun createContentIntent(content: ContentData, query: String?, fromApp: Boolean): String =
        createDetailsIntent(content, query, fromApp)

    /** The route a deep link from outside (global search) opens [content] with. */
    @JvmStatic
    fun deeplinkUrl(content: ContentData): String = createDetailsIntent(content, null, false)

    @JvmStatic
    fun showDetails(activity: Activity?, content: ContentData, query: String?) {
        // Routes opened from inside the app pass fromApp as true, which makes contentRoute add
        // isDeepLink=false. deeplinkUrl passes false and gets isDeepLink=true.
        CommonUtils.launchActivity(activity, createDetailsIntent(content, query, true))
    }

    @JvmStatic
    fun openContent(activity: Activity?, content: ContentData, query: String?) {
        CommonUtils.launchActivity(activity, createContentIntent(content, query, true))
    }

    /** The network an item is shown under: the one asked for, else the item itself when it is a network. */
    @JvmStatic
    fun resolveNetwork(content: ContentData, network: String?): String? =
        network ?: content.id.takeIf { content.type == ContentData.Type.NETWORK }

    /**
     * The type segment is the ref type name if present, else the lowercased type name, else
     * "content". An episode whose ref type is series opens /details/episode/series/<id>.
     */
    private fun contentRoute(section: String, content: ContentData, query: String?, fromApp: Boolean): String {
        // An episode opens the episode screen (its "episode" segment) on its own ref type, the type the screen reads back.
        val kind = (content.refTypeName ?: content.type?.name?.lowercase() ?: "content")
            .let { if (content.contentType == ContentData.ContentType.EPISODE) "episode/$it" else it }
        // section and kind are added with appendEncodedPath, so their slashes split segments and
        // nothing in them is escaped. The id goes through appendPath and is encoded. The query is
        // set already encoded, so only the title is escaped here, and the caller's query must
        // arrive encoded. Parts are joined in order: the caller's query, then isDeepLink, then
        // itemDisplayName, with null parts skipped.
        return Uri.parse(getBaseUrl()).buildUpon().appendEncodedPath(section).appendEncodedPath(kind).appendPath(content.id)
            .encodedQuery(listOfNotNull(query, "isDeepLink=${!fromApp}", content.title?.let { "itemDisplayName=" + Uri.encode(it) })
                .joinToString("&"))
            .build().toString()
    }
}
