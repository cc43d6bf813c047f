/*
 * Turns digit key presses into PIN digits by appending them to the keypad's PIN text view.
 */
package app.parentalcontrol

import android.view.KeyEvent
import android.view.View
import com.symerex.client.connect.core.parental.CustomPinEditTextView

internal class PinKeyListener(private val pinKeypad: PinKeypad) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        val pinTxtView = pinKeypad.pinTextView
        // Acts only on key release, so each press adds a single digit; other actions and non-digit
        // keys return false and are left to other handlers.
        if (event!!.action == KeyEvent.ACTION_UP) {
            if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
                // Digit key codes are consecutive, so subtracting the 0 code gives the digit:
                // KEYCODE_3 gives 3, turning "12" into "123".
                appendToPin(pinTxtView, keyCode - KeyEvent.KEYCODE_0)
                return true
            }
            if (keyCode in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9) {
                appendToPin(pinTxtView, keyCode - KeyEvent.KEYCODE_NUMPAD_0)
                return true
            }
        }

        return false
    }

    private fun appendToPin(pinTxtView: CustomPinEditTextView, keyValue: Int) {
        val text = pinTxtView.text
        pinTxtView.setText("$text$keyValue")
    }
}
