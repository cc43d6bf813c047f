/*
 * Gathers what the PIN keypad needs: the PIN text view, a layout inflater from the container's
 * context, and the container's keys layout.
 */
package app.parentalcontrol

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import settings.ClickDispatcher

internal class PinKeypad(containerView: View, pinTxtView: CustomPinEditTextView) {
    val pinTextView: CustomPinEditTextView = pinTxtView
    val context: Context = containerView.context
    val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * containerView must hold a LinearLayout with id pin_view_keys_container, otherwise this cast
     * fails.
     */
    var keysContainer: LinearLayout = containerView.findViewById<View>(R.id.pin_view_keys_container) as LinearLayout
    /**
     * Declared last, so the fields above are already set when this keypad is handed to
     * ClickDispatcher.
     */
    val keyHandler = ClickDispatcher(this, 1)


}
