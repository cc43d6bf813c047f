/*
 * Wraps the views of a Leanback search layout and drives them: query submission, focus, the
 * no-results message and a one-time info overlay. At construction it binds the recent-search list
 * to host's adapter. It then uses reflection to capture SearchBar's private listener and installs
 * a SearchBarListenerAdapter around this controller, so that updateQuery can forward submissions
 * to the captured listener. Whether the overlay was shown is kept per profile in preferences:
 * hideOverlay writes the flag through LocalProfileDataManager, and wasOverlayShown reads it back
 * from the JSON stored under local_profile_data.
 */
package com.symerex.client.connect.tv.search

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.leanback.widget.SearchBar
import androidx.leanback.widget.SearchBar.SearchBarListener
import androidx.leanback.widget.SearchEditText
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.profile.LocalProfileDataManager
import com.symerex.client.connect.core.profile.LocalProfiles
import com.symerex.client.connect.core.util.AlertHelper
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import java.io.IOException
import strings.StringProvider

/*
 * Holds the views of the search screen and performs operations on them.
 */
open class SearchScreenController(view: View, val host: RecentSearchController) {
    val stringProvider: StringProvider = ((AppManager.dependencies) as DependencyComponent).stringProvider

    val searchEditText: SearchEditText = view.findViewById(R.id.lb_search_text_editor)
    val resultsFrame: FrameLayout = view.findViewById(R.id.lb_results_frame)
    val searchBar: SearchBar = view.findViewById(R.id.lb_search_bar)
    val infoOverlay: View = view.findViewById(R.id.relativeLayout_search_info_overlay)
    val noResultsText: TextView = view.findViewById(R.id.no_results)
    val clearRecentButton: Button = view.findViewById(R.id.btn_clear_recent)
    val recentSearchContainer: View = view.findViewById(R.id.recent_search_container)
    val quickSearchOverlay: View = infoOverlay.findViewById<View>(R.id.relativeLayout_quick_search_info_overlay)
    val loadingSpinner: ProgressBar = view.findViewById(R.id.loading_spinner)

    var searchBarListener: SearchBarListener? = null

    var hasNoResults: Boolean = false

    init {
        // Hook up the recent search list to the recent search adapter
        val recentSearchList = view.findViewById<ListView>(R.id.recent_search_list)
        recentSearchList.adapter = host.listAdapter

        // Take over Leanback's private search bar listener so query changes pass through this controller.
        val searchBarClass = searchBar.javaClass
        try {
            val field = searchBarClass.getDeclaredField("mSearchBarListener")
            field.isAccessible = true
            // The old listener is read before setSearchBarListener replaces it; in the other order
            // the captured value would be the adapter itself.
            searchBarListener = field[searchBar] as SearchBarListener
            searchBar.setSearchBarListener(SearchBarListenerAdapter(this))
        } catch (e: NoSuchFieldException) {
            // Each caught failure is only logged. searchBarListener then stays null and the bar
            // keeps its original listener.
            EventLogger.getInstance().logError("k", e.message)
        } catch (e: IllegalAccessException) {
            EventLogger.getInstance().logError("k", e.message)
        } catch (e: IllegalArgumentException) {
            EventLogger.getInstance().logError("k", e.message)
        }

    }

    // A call to this function is routed here via SearchSupportFragment.
    open fun updateQuery(query: String) {
        // True only for a non-empty query while the no-results text is not visible. For example,
        // "abc" with the text hidden gives true, and an empty query gives false.
        hasNoResults = StringUtils.isNotEmpty(query) && noResultsText.visibility != View.VISIBLE
        searchBarListener!!.onSearchQuerySubmit(query)
    }

    fun requestSearchFocus() {
        // Posted to the search bar's message queue, so focus is requested after work already
        // queued there.
        searchBar.post { searchEditText.requestFocus() }
    }

    fun hideOverlay() {
        // Acts only while the overlay is visible, so repeated calls write preferences at most once
        // per showing.
        if (infoOverlay.visibility == View.VISIBLE) {
            infoOverlay.visibility = View.GONE

            val profileManager = ((AppManager.dependencies) as DependencyComponent).profileManager
            // set the has overlay been shown flag in mem and prefs
            profileManager.activeProfile?.let { profile ->
                val ldpm = LocalProfileDataManager(((AppManager.dependencies) as DependencyComponent).preferencesManager)
                // Nothing is saved when there is no active profile or no stored data for it.
                ldpm.getProfile(profile.profile_id)?.let { data ->
                    data.has_overlay_been_shown_on_search_screen = true

                    ldpm.updateProfile(data)
                    // wasOverlayShown rereads the stored JSON rather than this manager instance,
                    // so it sees the flag only through what saveProfiles writes.
                    ldpm.saveProfiles()
                }
            }
        }
    }

    open fun updateOverlay() {
        val wasOverlayShown = wasOverlayShown()
        infoOverlay.visibility = if (wasOverlayShown) View.GONE else View.VISIBLE
        // The quick-search hint is hidden while voice-over accessibility is active, independent of
        // the info overlay.
        quickSearchOverlay.visibility = if (!AppManager.sessionHelper.getVoiceOver().isAccessibilityActive) View.VISIBLE else View.GONE

        if (infoOverlay.visibility == View.VISIBLE) {
            val ariaText = StringUtils.join(stringProvider.getString(R.string.voice_search_info), stringProvider.getString(R.string.text_search_info))
            // Both info strings are announced, joined, 4000 ms later, and only when the overlay is
            // shown.
            AppManager.sessionHelper.getVoiceOver().announceDelayed(4000L, ariaText)
        }
    }

    fun showNoResults(query: String) {
        val message = AlertHelper.buildNoResultsMessage(query)

        noResultsText.text = message
        noResultsText.visibility = View.VISIBLE
        // The same message is both shown and spoken.
        AppManager.sessionHelper.getVoiceOver().announce(message)
    }

    companion object {

        /**
         * Tests whether the active profile has already seen the search info overlay.
         *
         * Returns true when there is no active profile, and false when no stored data exists for the profile.
         */
        fun wasOverlayShown(): Boolean {
            val dep = (AppManager.dependencies) as DependencyComponent
            val profile = dep.profileManager.activeProfile ?: return true

            // Read the stored local profile data from preferences.
            val sharedPrefs = dep.preferencesManager
            sharedPrefs.initProfilesAdapter()
            val json = sharedPrefs.preferences.getString("local_profile_data", "")
            // A null string, an IOException from parsing or a null parse result all fall back to
            // an empty LocalProfiles. No entry is then found and false is returned.
            val profiles = json?.let {
                try {
                    PreferencesManager.profilesAdapter.fromJson(it)
                } catch (e: IOException) {
                    null
                }
            } ?: LocalProfiles()

            // Takes the first stored entry whose profile_id equals the active profile's. The
            // copies do not change the flag that is read.
            val data = profiles.local_profiles.find { it.profile_id == profile.profile_id }?.copy()?.copy()
            return data != null && data.has_overlay_been_shown_on_search_screen
        }
    }
}
