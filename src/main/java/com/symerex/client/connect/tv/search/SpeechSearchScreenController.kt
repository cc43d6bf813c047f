package com.symerex.client.connect.tv.search

import android.view.View
import androidx.leanback.widget.SpeechOrbView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.DeviceType

/**
 * Search screen controller for the layout that contains the speech orb.
 */
class SpeechSearchScreenController(view: View, host: RecentSearchController) : SearchScreenController(view, host) {
    val speechOrbView: SpeechOrbView = view.findViewById(R.id.lb_search_bar_speech_orb)

    init {
        // Hide the voice search hints in the info overlay.
        infoOverlay.findViewById<View>(R.id.textview_voice_overlay).visibility = View.INVISIBLE
        // INVISIBLE rather than GONE keeps the overlay layout in place while hiding the voice
        // hints.
        infoOverlay.findViewById<View>(R.id.imageview_voice_overlay).visibility = View.INVISIBLE
    }

    // On Fire TV, swap the no-results message for the recent searches, or refocus the search bar
    override fun updateQuery(query: String) {
        // The base call runs first so hasNoResults is based on the no-results text before it is
        // hidden here.
        super.updateQuery(query)
        if (AppManager.getDeviceType() === DeviceType.FIRE_TV) {
            if (noResultsText.visibility == View.VISIBLE) {
                // A new query on Fire TV hides the stale no-results message and shows recent
                // searches again.
                noResultsText.visibility = View.INVISIBLE
                recentSearchContainer.visibility = View.VISIBLE
            } else {
                requestSearchFocus()
            }
        }
    }

    override fun updateOverlay() {
        val wasOverlayShown = wasOverlayShown()
        if (wasOverlayShown) {
            infoOverlay.visibility = View.GONE
            // Give the search bar focus when there are recent searches to show.
            if (host.listAdapter.count > 0) {
                requestSearchFocus()
            }
        } else if (!AppManager.sessionHelper.getVoiceOver().isAccessibilityActive) {
            infoOverlay.visibility = View.VISIBLE
            requestSearchFocus()
        }
    }

}
