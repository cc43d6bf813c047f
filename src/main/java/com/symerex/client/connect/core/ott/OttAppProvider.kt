/*
 * The apps are held keyed by id, and each is marked selected or not from the profile's turned-off
 * list. Two loads meet in applyUnselectedOttApps. loadOttApps fetches the apps on the io scheduler
 * into updateApps, which rebuilds the map and reapplies the last turned-off list. Emissions into
 * the subject from getUnselectedOttAppsIds apply a new turned-off list to the current map. Either
 * order ends with the same marks, because each side reapplies using what the other left, and all
 * readers use the current map.
 */
package com.symerex.client.connect.core.ott

import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.data.ImageData
import com.symerex.client.rest.data.MediaData
import com.symerex.client.rest.data.OttApp
import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The streaming apps (OTT providers) of the operator's lineup, and which of them the profile has
 * chosen (its preferred streaming apps): media of apps the profile turned off is left out.
 */
class OttAppProvider(@JvmField val profileManager: ProfileManager, @JvmField val coreServices: ClientConfig) {

    /**
     * value is matched against ImageData.name when looking up an app's image.
     */
    enum class ImageName(private val value: String) {
        LOGO("logo"), IDENTIFIER("identifier");

        fun getValue() = value
    }

    /**
     * Replaced whole by updateApps, never edited in place; keys are matched case-sensitively
     * except in getProviderName.
     */
    @JvmField var ottAppsById: Map<String, OttApp> = emptyMap()
    /**
     * The last list applied, kept so a later updateApps can mark new apps with it.
     */
    @JvmField var unselectedOttApps: UnselectedOttApps? = null
    @JvmField @Volatile var isLoaded = false
    /**
     * Every emission, from any source, is applied by the subscription made in init.
     */
    private val unselectedOttAppsIds = BehaviorSubject.create<List<String>>()

    init {
        unselectedOttAppsIds.subscribe { ids -> applyUnselectedOttApps(UnselectedOttApps(ids)) }
        // A null profile is ignored, and errors are swallowed so the subscription carries on.
        profileManager.getProfileChangedObservable().subscribe({ profile ->
            if (profile != null) ProfileChangeListener(this).accept(profile)
        }, {})
    }

    /** The apps in display order. */
    val ottApps: List<OttApp>
        get() = ottAppsById.values.sortedWith(DisplayOrderComparator())

    /**
     * Built on ottApps, so the ids come out in display order.
     */
    val selectedProviderIds: List<String>
        get() = ottApps.filter { it.isSelected }.map { it.id }

    fun getUnselectedOttAppsIds(): BehaviorSubject<List<String>> = unselectedOttAppsIds

    fun updateApps(apps: List<OttApp>) {
        // For duplicate ids the later app replaces the earlier one but keeps the first one's
        // position, as LinkedHashMap does.
        ottAppsById = LinkedHashMap<String, OttApp>().apply { apps.forEach { put(it.id, it) } }
        // The marks are applied before isLoaded is set, so a reader that sees isLoaded also sees
        // the selection.
        applyUnselectedOttApps(unselectedOttApps)
        isLoaded = true
    }

    /** Apps the profile turned off are marked unselected; the others selected. */
    fun applyUnselectedOttApps(unselected: UnselectedOttApps?) {
        unselectedOttApps = unselected
        // With no list, every app ends up selected.
        val ids = unselected?.unselectedExternalProviderIds.orEmpty()
        for (app in ottAppsById.values) {
            // An app the user cannot change is always selected; otherwise a match on either
            // externalProviderId or id turns it off. For example, a list ["p1"] with a selectable
            // app whose externalProviderId is "p1" leaves that app unselected.
            app.isSelected = !app.isUserSelectable || (app.externalProviderId !in ids && app.id !in ids)
        }
    }

    /** Reads the profile's turned-off apps from its settings. */
    fun loadUnselectedOttApps() {
        // A null setting is skipped and errors are ignored, so the current marks stay.
        profileManager.getStringProfileSetting("unselected_ott_providers")
            .subscribe({ json -> if (json != null) OttAppProviderLoadUnselectedOttAppsIds1(this).invoke(json) }, {})
    }

    /** Loads the operator's provider list again. */
    fun loadOttApps() {
        val coreApi = (AppManager.dependencies as DependencyComponent).restConnector.getCoreServices()
        @Suppress("UNCHECKED_CAST")
        Single.defer { ProvidersLoader(ProvidersLoader.TYPE_REQUEST_PROVIDER_JSON, coreApi, this).get() as Single<List<OttApp>> }
            .subscribeOn(Schedulers.io())
            .subscribe({ updateApps(it) }, {})
    }

    fun getLineupConfig(): OttLineupConfig = OttHelper.getLineupConfig()

    /**
     * Lowercases the id; null stays null.
     */
    fun normalizeProviderId(providerId: String?): String? = providerId?.lowercase()

    /**
     * Tries the exact key, then a case-insensitive id match, then returns the id itself; "abc"
     * finds an app with id "ABC".
     */
    fun getProviderName(providerId: String): String =
        (ottAppsById[providerId] ?: ottAppsById.values.firstOrNull { it.id.equals(providerId, true) })?.name ?: providerId

    fun getImageData(providerId: String?): ImageData? = image(providerId, ImageName.LOGO)

    /**
     * Falls back to the logo when the app has no identifier image.
     */
    fun getIdentifierImage(providerId: String?): ImageData? = image(providerId, ImageName.IDENTIFIER) ?: getImageData(providerId)

    /**
     * No app, or no image with that name, gives null.
     */
    private fun image(providerId: String?, name: ImageName): ImageData? =
        ottAppsById[providerId]?.images?.firstOrNull { it.name == name.getValue() }

    /** Drops the media of apps the profile turned off, and orders the rest as the apps are ordered. */
    fun filterMedia(media: MutableList<MediaData>): List<MediaData> {
        // Removes items from the caller's own list. Media whose provider is not in the map is
        // kept, because only an explicit false drops it. The sort then returns a new list.
        media.removeAll { ottAppsById[it.providerId]?.isSelected == false }
        return media.sortedWith(ProviderOrderComparator(this))
    }
}
