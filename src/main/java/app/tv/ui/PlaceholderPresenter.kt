package app.tv.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.leanback.widget.q0

/**
 * Presents an empty, non-focusable frame that only takes up space in a row.
 */
class PlaceholderPresenter : q0() {

    override fun g(parent: ViewGroup): q0.b_2 {
        val view = FrameLayout(parent.context)
        view.isFocusable = false
        return q0.b_2(view)
    }

    /**
     * Returns false for this presenter's flag, unlike the default.
     */
    override fun l(): Boolean {
        return false
    }
}
