/*
 * One singleton entry point that pushes a PinChallengeFragment through the menu host. The fragment
 * carries the rating and the callback, so the answer reaches the caller through the fragment.
 */
package com.symerex.client.connect.tv.settings.parental

import app.parental.ParentalControlUtils
import app.parentalcontrol.PinChallengeFragment
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.MenuHost

/**
 * The parental PIN challenge of the TV face, shown over content whose rating is restricted.
 */
object TVParentalControlOverlay {
    /** Which way the channel keys step. */
    enum class ChannelChangeDirection {
        DIRECTION_UP, DIRECTION_DOWN
    }

    @JvmStatic
    fun show(rating: String?, menuHost: MenuHost, callback: ParentalControlUtils.PinCallback) {
        // Same arguments, same result; both names lead to showPinCheck.
        showPinCheck(rating, menuHost, callback)
    }

    /** Pushes the PIN challenge for [rating]; [callback] hears whether the PIN was entered. */
    @JvmStatic
    fun showPinCheck(rating: String?, menuHost: MenuHost, callback: ParentalControlUtils.PinCallback) {
        val fragment = PinChallengeFragment()
        // A null rating is passed on unchanged.
        fragment.contentRating = rating
        // Kept on the fragment; menuHost must be a TvUiNavigator, or the push below throws
        // ClassCastException.
        fragment.pendingChallenge = callback
        (menuHost as TvUiNavigator).pushUIFragment(fragment, true)
    }
}
