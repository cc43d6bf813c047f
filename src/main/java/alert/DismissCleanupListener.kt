/*
 * Runs one cleanup step when a dialog is dismissed, chosen by kind, after casting target to the
 * type that kind expects; any kind other than 0 to 3, such as 7, clears the PIN entry field.
 */
package alert

import android.content.DialogInterface
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.mobile.recordings.MovieRecordingDetailsFragment
import com.symerex.client.connect.tv.playback.PlaybackController
import com.symerex.client.connect.tv.settings.SettingsMenuFragment
import app.parentalcontrol.PinBaseFragment

class DismissCleanupListener(val target: Any, val kind: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        when (kind) {
            0 -> { val alertState = target as AlertState; alertState.pending = false; ContentUtils.sendCloseAppBroadcast() }
            1 -> { val fragment = target as MovieRecordingDetailsFragment; fragment.activity?.finish() }
            2 -> { (target as PlaybackController.PlaybackCallback).outer.activeDialog = null }
            // The non-null assertion throws if the settings fragment has no default focus view.
            3 -> { val settingsFragment = target as SettingsMenuFragment; val view = settingsFragment.defaultFocusView!!; view.isSelected = false }
            else -> { val pinFragment = target as PinBaseFragment; pinFragment.pinEntryView.setText("") }
        }
    }
}
