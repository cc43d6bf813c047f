/*
 * Renders a row as an empty, non-focusable FrameLayout and turns off the default select effect, so
 * the row fills a slot without taking focus or showing that effect.
 */
package app.tv.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.leanback.widget.RowPresenter

class PlaceholderPresenter : RowPresenter() {

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val view = FrameLayout(parent.context)
        view.isFocusable = false
        return RowPresenter.ViewHolder(view)
    }

    override fun isUsingDefaultSelectEffect(): Boolean {
        return false
    }
}
