/*
 * Static helpers that Java and Kotlin callers of leanback rows share.
 */
package presenters

import androidx.leanback.widget.ListRow

/**
 * Helpers the TV screens share around their leanback presenters and rows.
 */
object LeanbackPresenters {
    /** A screen builds its adapter from this presenter (selector): it must be there. */
    @JvmStatic
    fun checkNotNull(presenter: Any?) {
        // A null presenter throws IllegalArgumentException with the message "presenter".
        requireNotNull(presenter) { "presenter" }
    }

    /** The position of [item] in [row]'s adapter, -1 when the row doesn't hold it. */
    @JvmStatic
    fun indexOf(item: Any?, row: ListRow?): Int {
        val adapter = row?.adapter ?: return -1
        for (i in 0 until adapter.size()) {
            // Items are compared with equals, so this returns the first equal item's position,
            // which may be a different instance.
            if (adapter.get(i) == item) return i
        }
        return -1
    }
}
