package com.symerex.client.connect.tv.live

import com.symerex.client.connect.tv.TvUiNavigator
import listeners.FilteredLiveFragment

/**
 * Class that handles the callbacks from the overlay and deals with them.
 */
class TransitionOverlayCallbacks(val overlayLayout: TransitionOverlayLayout) :
    FilterOverlayView.FilterOverlayListener {
    /**
     * Showing the overlay opens the filtered live list on top of the current screen.
     */
    override fun onShow() {
        (overlayLayout.mainMenu as TvUiNavigator).pushUIFragment(FilteredLiveFragment(), true)
    }

    override fun onHide() {
        // Hides the overlay, keyed to the filter button's id so the transition starts from that
        // button.
        TransitionOverlayLayout.showOverlay(overlayLayout, false, overlayLayout.buttonFilter.id)
    }
}
