/*
 * Single click listener that acts on one of two targets chosen by kind: 0 opens viewership
 * settings from the privacy menu, and any other value edits a PIN keypad's text field using the
 * clicked view's tag.
 */
package settings

import android.view.View
import android.widget.TextView
import app.parentalcontrol.PinKeypad
import com.symerex.client.connect.tv.TvUiNavigator
import viewership.ViewershipSettingsFragment

internal class ClickDispatcher(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as PrivacyMenuFragment).run {
                val viewershipSettingsFragment = ViewershipSettingsFragment()
                // The settings presenter is set only when the privacy menu's data-sharing manager
                // already exists.
                dataSharingPrefs?.let { viewershipSettingsFragment.presenter = it }
                (navigator as TvUiNavigator).pushUIFragment(viewershipSettingsFragment, true)
            }

            else -> (target as PinKeypad).run {
                val passInputTextView: TextView = pinTextView.editText
                var password = passInputTextView.text.toString()
                // The tag must be a String. A full match of the numeric pattern, such as "7", is
                // appended, so "12" becomes "127". Any other tag deletes the last character, so
                // "12" becomes "1", and an empty field stays empty.
                if (view.tag as String matches ("[-+]?\\d*\\.?\\d+".toRegex())) {
                    passInputTextView.text = password + view.tag
                } else {
                    if (password.isNotEmpty()) {
                        password = password.substring(
                            startIndex = 0,
                            endIndex = password.length - 1,
                        )
                        passInputTextView.text = password
                    }
                }
                Unit
            }
        }
    }
}
