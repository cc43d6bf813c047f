package app.tv.remote

import android.view.KeyEvent

/**
 * An key action dispatcher for the tv client.
 */
class TvKeyDispatcher : KeyDispatcher() {
    public override fun toActionCode(event: KeyEvent): Int {
        val keyCode = event.keyCode
        // Only these five keys map to actions. Codes 2, 3, 4 and 5 are never returned here, so
        // those dispatcher branches stay unused with this subclass.
        when (keyCode) {
            KeyEvent.KEYCODE_F1 -> return 6 // open shows
            KeyEvent.KEYCODE_F2 -> return 7 // open movies
            KeyEvent.KEYCODE_F8 -> return 8 // open live
            KeyEvent.KEYCODE_ASSIST -> return 9 // open search
            KeyEvent.KEYCODE_LAST_CHANNEL -> return 10 // open recents
        }

        // Every other key reports no action.
        return -1
    }
}
