/*
 * Lets one dismiss-listener class serve several screens. branch chooses what target is cast to and
 * what runs when the dialog is dismissed. target must have the type its branch expects, or the
 * cast throws at dismiss time.
 */
package com.symerex.client.connect.core.device

import alert.AlertState
import android.content.DialogInterface
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.connect.mobile.details.MovieDetailsActivity
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.tv.TvUiNavigator
import app.parentalcontrol.ConfirmPinFragment
import app.parentalcontrol.CreatePinFragment
import app.parentalcontrol.ParentalControlOptionsFragment

class DismissDispatcher(private val target: Any, private val branch: Int) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        when (branch) {
            0 -> {
                val helper = target as DeviceManagerHelper
                // The helper's reference to the dismissed dialog is cleared before logging out,
                // and the device check is then reported as successful through
                // CleanUpAndLogoutCallback.
                helper.logoutDialog = null
                val callback = CleanUpAndLogoutCallback(helper)
                helper.loginController.logUserOut(callback)
            }
            1 -> (target as AlertState).pending = false
            2 -> {
                (target as MovieDetailsActivity).finish()
            }
            3 -> (target as MobilePlaybackFragment).hidePlayer()
            4 -> {
                val fragment = target as ConfirmPinFragment
                val uiNavigator = fragment.navigator as TvUiNavigator
                uiNavigator.replaceUIFragment(CreatePinFragment())
            }
            else -> ((target as ParentalControlOptionsFragment).binding.title as AnimatedTextView).setSelected(false)
        }
    }
}
