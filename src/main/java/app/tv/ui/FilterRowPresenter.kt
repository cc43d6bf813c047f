package app.tv.ui

import androidx.leanback.widget.b0_2
import androidx.leanback.widget.q0
import app.search.filter.FilterModel

/**
 * Presenter for the row containing the filter list.
 */
class FilterRowPresenter(private val filterModel: FilterModel) : b0_2(1, false) {

    var filterPresenter: FilterItemPresenter? = null
    var attached: Boolean = false

    /**
     * Restores the grid to the active genre only after an attach and while a genre has focus.
     */
    override fun n(viewHolder: q0.b_2) {
        super.n(viewHolder)
        if (attached && filterPresenter?.genreFocused == true) {
            val genreFilters = (viewHolder as b0_2.d_2).o
            val selected2BIndex = filterModel.toGenreFilters(filterModel.config.genres)
                .indexOf(filterModel.activeGenre)
            // The +2 skips entries before the genres; a missing genre gives -1, so position 1.
            genreFilters.u0(selected2BIndex + 2)
        }
    }

    override fun o(viewHolder: q0.b_2?) {
        attached = true
        super.o(viewHolder)
    }
}
