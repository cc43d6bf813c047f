package app.tv.ui

import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter
import app.search.filter.Filter
import app.search.filter.FilterModel

/**
 * Presenter for the row containing the filter list.
 */
class FilterRowPresenter(private val filterModel: FilterModel) : ListRowPresenter(1, false) {

    /** The presenter of the filter items in this row (the browse screen sets it). */
    @JvmField
    var itemPresenter: FilterItemPresenter? = null
    var filterPresenter: FilterItemPresenter?
        get() = itemPresenter
        set(value) {
            itemPresenter = value
        }
    var attached: Boolean = false

    /**
     * Restores the grid to the active genre only after an attach and while a genre has focus.
     */
    override fun onRowViewAttachedToWindow(viewHolder: RowPresenter.ViewHolder) {
        super.onRowViewAttachedToWindow(viewHolder)
        if (attached && filterPresenter?.genreFocused == true) {
            val genreFilters = (viewHolder as ListRowPresenter.ViewHolder).gridView
            val selected2BIndex = filterModel.toGenreFilters(filterModel.config.genres)
                .indexOf(filterModel.activeGenre)
            // The +2 skips entries before the genres; a missing genre gives -1, so position 1.
            genreFilters.setSelectedPosition(selected2BIndex + 2)
        }
    }

    override fun onRowViewDetachedFromWindow(viewHolder: RowPresenter.ViewHolder?) {
        attached = true
        super.onRowViewDetachedFromWindow(viewHolder)
    }
}

/** The genre filters the config key names, in their order on the filter row. */
private fun FilterModel.toGenreFilters(key: String): List<Filter> = loadFilters(key)
