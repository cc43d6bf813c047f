/*
 * Builds a six-key D-pad sequence of LEFT then RIGHT, repeated three times, as a list of key codes
 * given to KeySequence.
 */
package app.input.keysequence

import android.app.Activity
import android.view.KeyEvent
import app.helpers.AppLogger

class AlternatingLeftRightKeySequence(activity: Activity) : KeySequence(AppLogger.listOf(arrayOf(
    KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT,
    KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT)))
