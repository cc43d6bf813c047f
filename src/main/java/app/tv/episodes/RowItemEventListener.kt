/*
 * SeasonPresenter returns the result as its key listener's, so true consumes the key.
 */
package app.tv.episodes

import android.view.KeyEvent

/**
 * Hears the keys pressed on a card of a details row.
 */
interface RowItemEventListener {
    fun handleKeyDown(event: KeyEvent): Boolean
}
