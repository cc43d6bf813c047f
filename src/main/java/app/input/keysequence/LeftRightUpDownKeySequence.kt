/*
 * Passes a fixed list of six D-pad key codes to KeySequence, kept in the order written; LEFT and
 * RIGHT each appear once, UP and DOWN each appear twice.
 */
package app.input.keysequence

import android.app.Activity
import android.view.KeyEvent
import app.helpers.AppLogger

class LeftRightUpDownKeySequence(activity: Activity) : KeySequence(
    /**
     * LEFT_RIGHT_UP_UP_DOWN_DOWN key sequence
     */
    AppLogger.listOf(arrayOf(KeyEvent.KEYCODE_DPAD_LEFT,
                   KeyEvent.KEYCODE_DPAD_RIGHT,
                   KeyEvent.KEYCODE_DPAD_UP,
                   KeyEvent.KEYCODE_DPAD_UP,
                   KeyEvent.KEYCODE_DPAD_DOWN,
                   KeyEvent.KEYCODE_DPAD_DOWN)))
