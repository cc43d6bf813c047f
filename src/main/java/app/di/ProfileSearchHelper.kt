/*
 * One class serves several roles chosen by type, and owner, sharedPrefs and callback are
 * reinterpreted for each role. Type 3 holds a ContentData with its program and recording for the
 * isCancellable and isUpcoming checks. Type 4 holds a ProfileManager, a PreferencesManager and a
 * listener for the recent-search methods. Type 2 holds a ProfileManager and a PCDAggregatorAPI for
 * carousel and screen requests. As a Factory, type 0 builds a ProfileManager and any other type
 * builds an auth controller. Calling a method from another role casts the fields to the wrong
 * types and throws ClassCastException.
 */
package app.di

import android.content.Context
import app.helpers.AirDateCalculator
import app.helpers.AppLogger
import app.helpers.ConfigDecryptor
import app.inject.Factory
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.login.createAuthController
import com.symerex.client.connect.core.profile.LocalProfileDataManager
import com.symerex.client.connect.core.profile.LocalProfiles
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.search.SearchResultsListener
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.PCDAggregatorAPI
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.TimeUtils
import java.io.IOException
import javax.inject.Provider

/**
 * Holds three values whose meaning depends on [type]; the constructors below
 * fill them for the different uses of this class.
 */
class ProfileSearchHelper(
    @JvmField var type: Int,
    @JvmField val owner: Any?,
    @JvmField val sharedPrefs: Any?,
    @JvmField val callback: Any?
) : Factory<Any> {

    /**
     * Type 3: sharedPrefs holds the program and callback holds the recording. The recording is
     * taken from content or, failing that, looked up by the program's id. If both end up null the
     * init block throws IllegalStateException, so objects built here always give isUpcoming
     * something to test.
     */
    constructor(content: ContentData, recordingManager: RecordingManager) : this(
        3,
        content,
        content.program,
        content.recording ?: content.program?.let { RecordingManager.getRecordingByProgramId(it.id) }
    ) {
        if (sharedPrefs == null && callback == null) {
            throw IllegalStateException("Program and Recording unavailable!: $content")
        }
    }

    /**
     * Type 4: owner is the ProfileManager, sharedPrefs the PreferencesManager and callback the
     * optional listener.
     */
    constructor(
        profileManager: ProfileManager,
        sharedPrefsManager: PreferencesManager,
        listener: SearchResultsListener?
    ) : this(4, profileManager, sharedPrefsManager, listener)

    /**
     * Type 2: owner is the DependencyProvider, sharedPrefs the ProfileManager and callback the
     * aggregator API.
     */
    constructor(
        provider: DependencyProvider,
        profileManager: ProfileManager,
        pcdAggregatorAPI: PCDAggregatorAPI
    ) : this(2, provider, profileManager, pcdAggregatorAPI)

    /**
     * Resolves the type 2 arguments from AppManager.dependencies, which must be non-null and a
     * DependencyComponent. Each construction creates a new PCDAggregatorAPI service.
     */
    constructor() : this(
        AppManager.dependencies!!,
        (AppManager.dependencies as DependencyComponent).profileManager,
        (AppManager.dependencies as DependencyComponent).restConnectorProvider.get()
            .getNewService(PCDAggregatorAPI::class.java) as PCDAggregatorAPI
    )

    /**
     * Read current active profile's recent searches
     */
    fun getRecentSearches(): List<String> {
        // With no active profile the result is an empty list and preferences are not read.
        val activeProfile = (owner as ProfileManager).activeProfile ?: return emptyList()
        val preferencesManager = sharedPrefs as PreferencesManager
        // The adapter must be initialised before PreferencesManager.profilesAdapter is used below.
        preferencesManager.initProfilesAdapter()
        val json = preferencesManager.preferences.getString("local_profile_data", "")
        // A null string, unparseable JSON (IOException) or a null parse result all fall back to an
        // empty LocalProfiles, which yields an empty list.
        val profiles = if (json != null) {
            try {
                PreferencesManager.profilesAdapter.fromJson(json)
            } catch (e: IOException) {
                null
            }
        } else {
            null
        }
        val localProfileList = profiles ?: LocalProfiles()
        // Matches on profile_id; when no stored entry matches, the result is empty.
        val localProfileData = localProfileList.local_profiles.firstOrNull {
            it.profile_id == activeProfile.profile_id
        }
        return localProfileData?.copy()?.copy()?.recent_searches ?: emptyList()
    }

    /**
     * Fetch PCD carousel details
     */
    fun fetchCarousel(
        maxEntities: String?,
        carouselName: String,
        queryMap: HashMap<String, String>
    ) = (callback as PCDAggregatorAPI).getCarouselDetails(
        (sharedPrefs as ProfileManager).activeProfileId,
        carouselName,
        maxEntities,
        queryMap
    )

    /**
     * Arguments go to getScreenDetails by position: filterType comes before screenId, the
     * profile's user regions are added, and two slots are fixed at null. This order must follow
     * that method's parameters. The result is converted through ConfigDecryptor.toRx3.
     */
    fun fetchScreenDetails(
        screenId: String?,
        filterType: String?,
        genre: String?,
        rating: String?,
        year: String?,
        performer: String?,
        language: String?,
        audience: String?,
        page: String?,
        length: String,
        cursor: String?,
        size: String?
    ) = ConfigDecryptor.toRx3(
        (callback as PCDAggregatorAPI).getScreenDetails(
            (sharedPrefs as ProfileManager).activeProfileId,
            filterType,
            screenId,
            genre,
            (sharedPrefs as ProfileManager).getUserRegions(),
            rating, year, performer, null,
            language, audience, page,
            length, null,
            cursor, size
        )
    )

    /**
     * Save a search term to recent searches.
     *  - If term already exists, remove it first (re-orders to top)
     *  - Insert at index 0, keep max 6 items
     *  - Notify callback with updated list
     *  - Save the updated LocalProfileData
     */
    fun addRecentSearch(query: String) {
        // With no active profile, nothing is saved and the listener is not called.
        val activeProfile = (owner as ProfileManager).activeProfile ?: return

        val manager = LocalProfileDataManager(sharedPrefs as PreferencesManager)
        val localProfileData = manager.getProfile(activeProfile.profile_id)
        val searchResultsListener = callback as SearchResultsListener?

        if (localProfileData == null) {
            // With no stored data for the profile, the listener gets a list built by
            // AppLogger.toRecentList from the query alone, and nothing is persisted.
            searchResultsListener?.setRecentSearches(AppLogger.toRecentList(query))
            return
        }

        // The stored list is edited in place, so localProfileData already carries the change when
        // it is passed to updateProfile.
        val list = localProfileData.recent_searches
        // If already exists, remove (moves to front)
        if (list.contains(query)) {
            list.removeAt(list.indexOf(query))
        }
        // Example: for [a,b,c,d,e,f] and query c, removal leaves five items and insertion gives
        // [c,a,b,d,e,f], so no trim is needed. A new query g gives seven items, and removeAt(6)
        // drops f. Only one item is ever dropped, so the cap holds only if the stored list had at
        // most six.
        list.add(0, query)
        // Cap at 6 items
        if (list.size > 6) {
            list.removeAt(6)
        }

        // Update UI immediately
        searchResultsListener?.showSuggestions(list)

        // Persist
        manager.updateProfile(localProfileData)
        // The order is update, then save, then notify, so the listener only hears about a list
        // that has been written.
        manager.saveProfiles()
        searchResultsListener?.setRecentSearches(localProfileData.recent_searches)
    }

    /**
     * Clear all recent searches for current profile.
     */
    fun clearRecentSearches() {
        // With no active profile, the method returns before the listener is told anything.
        val activeProfile = (owner as ProfileManager).activeProfile ?: return

        val manager = LocalProfileDataManager(sharedPrefs as PreferencesManager)
        val localProfileData = manager.getProfile(activeProfile.profile_id)

        // A missing profile record skips persistence, but the listener is still given an empty
        // list below.
        if (localProfileData != null) {
            localProfileData.recent_searches.clear()
            manager.updateProfile(localProfileData)
            manager.saveProfiles()
        }

        (callback as SearchResultsListener?)?.setRecentSearches(ArrayList<String>())
    }

    /**
     * Check if recording is cancellable (ongoing + end_time > now + 5min)
     */
    val isCancellable: Boolean
        get() {
            // Only a recording can be cancelled, so objects holding just a program return false.
            val recording = callback as Recording?
            if (recording != null) {
                // The end must lie strictly beyond now() plus 300. For example, if now() is 1000,
                // an end_time of 1300 fails and 1301 passes.
                return RecordingUtils.isOngoing(recording) &&
                        recording.end_time > TimeUtils.now() + 300
            }
            return false
        }

    /**
     * Check if recording is cancellable or scheduled, or program start_time > now
     */
    val isUpcoming: Boolean
        get() {
            // When a recording is present it decides the answer, and the program's start_time is
            // not consulted.
            val recording = callback as Recording?
            if (recording != null) {
                // The status is compared ignoring case, so "Scheduled" and "SCHEDULED" both count.
                return isCancellable || "scheduled".equals(recording.recording_status, ignoreCase = true)
            }
            // With no recording, a program counts as upcoming only when it starts strictly after
            // now().
            val program = sharedPrefs as ProgramData?
            if (program != null) {
                return program.start_time > TimeUtils.now()
            }
            return false
        }

    /**
     * Type 0 expects an AppManagerHolder owner plus providers of ClientConfig and
     * PreferencesManager. Every other type takes the auth branch, which expects AuthProviders plus
     * providers of Context and ProfileManager.
     */
    override fun get(): Any {
        return when (type) {
            0 -> {
                // The cast result is discarded; it only checks the owner's type.
                owner as AppManagerHolder
                val config = (sharedPrefs as Provider<*>).get() as ClientConfig
                val preferencesManager = (callback as Provider<*>).get() as PreferencesManager
                ProfileManager(config, preferencesManager)
            }
            else -> {
                val authProviders = owner as AuthProviders
                val context = (sharedPrefs as Provider<*>).get() as Context
                val profileManager = (callback as Provider<*>).get() as ProfileManager
                // The auth service supplier itself is passed on, so createAuthController decides
                // when to call it.
                val controller = createAuthController(context, profileManager, authProviders.authControllerProvider)
                AirDateCalculator.checkNotNull(controller)
                controller
            }
        }
    }
}
