/*
 * Reacts to focus changes on one genre button of the filter row. On gaining focus it marks the
 * shared presenter's genre state as focused and focusable, makes the presenter's stored button
 * focusable, publishes this listener's filter through the filter model's subject, and applies the
 * highlight background. On losing focus it clears the background. In both cases it then resets the
 * underline from whether the model reports this filter as active.
 */
package app.tv.ui

import android.graphics.Color
import android.view.View
import android.view.View.OnFocusChangeListener
import app.search.filter.Filter as DictionaryFilter
import app.tv.ui.FilterItemPresenter.FilterListRowViewHolder
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.ContentUtils
import com.arvigwifi.tv.platform.R

/**
 * Listener which updates the active filter when changes in focus occur.
 */
class FilterFocusListener (
    private val presenter: FilterItemPresenter,
    private val filter: DictionaryFilter,
    private val filterItemVH: FilterListRowViewHolder
) : OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val filterModel = presenter.filterModel
        val button = filterItemVH.genreButton
        if (hasFocus) {
            presenter.apply {
                this.genreFocused = true
                genreFocusable = true
                genreButton?.isFocusable = true
            }
            EventLogger.getInstance().logDebug(TAG_FILTER_MODEL, "onGenreFocused: $filter")
            filterModel.filterSubject.onNext(filter)

            button.setBackgroundColor(ContentUtils.getColorCompat(view.context, R.color.highlight))
            button.background = ContentUtils.getDrawableCompat(button.context, R.drawable.background_genre_button)

        } else {
            button.setBackgroundColor(Color.TRANSPARENT)
            button.background = null
        }
        // Checked after onNext and for both focus directions; setStrikeThrough never underlines a
        // focused button, so an active genre shows its underline only once focus has left it.
        val genreFocused = filterModel.isActiveGenre(filter)
        FilterItemPresenter.setStrikeThrough(filterItemVH, genreFocused)
    }

    companion object {
        private const val TAG_FILTER_MODEL = "FilterModel"
    }

}
