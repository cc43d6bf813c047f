/*
 * Passes six D-pad key codes, in the order written, to KeySequence; unlike the two sequences that
 * take an Activity, its constructor takes no arguments.
 */
package app.input.keysequence

import android.view.KeyEvent
import app.helpers.AppLogger

class UpDownRightLeftKeySequence : KeySequence(
    /**
     * UP_UP_DOWN_DOWN_RIGHT_LEFT key sequence
     */
    AppLogger.listOf(arrayOf(KeyEvent.KEYCODE_DPAD_UP,
                   KeyEvent.KEYCODE_DPAD_UP,
                   KeyEvent.KEYCODE_DPAD_DOWN,
                   KeyEvent.KEYCODE_DPAD_DOWN,
                   KeyEvent.KEYCODE_DPAD_RIGHT,
                   KeyEvent.KEYCODE_DPAD_LEFT)))
