/*
 * Presents each filter item as a button, binding one of two buttons in the shared layout depending
 * on the item. The item keyed filter_ratings_all shows the ratings button, labelled with the
 * active rating, and a click cycles the ratings. Every other item shows the genre button with a
 * FilterFocusListener and is underlined while its genre is active. Focus state lives on this
 * presenter, written by FilterFocusListener and FocusChangeHandler and read by later binds and by
 * FilterRowPresenter.
 */
package app.tv.ui

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.search.filter.Filter as DictionaryFilter
import app.search.filter.FilterModel
import strings.StringProvider
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.ui.AnimatedButton

class FilterItemPresenter(
        filterModel: FilterModel, dictionary: StringProvider
) : Presenter() {
    val filterModel: FilterModel
    private val dictionary: StringProvider
    /**
     * Once true, later binds of the ratings item make its button focusable; FilterFocusListener
     * sets it when a genre gains focus.
     */
    var genreFocusable: Boolean
    var genreFocused: Boolean
    /**
     * Holds the ratings button from the latest ratings bind, not a genre button;
     * FilterFocusListener makes it focusable.
     */
    var genreButton: AnimatedButton? = null

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.tv_filter_list_row_layout, parent, false)
        return FilterListRowViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        val filterListViewHolder = viewHolder as FilterListRowViewHolder
        val filter = item as DictionaryFilter
        if ("filter_ratings_all" == filter.dictionaryKey) {
            //Set up Rating button
            val ratingsButton = filterListViewHolder.ratingButton
            genreButton = ratingsButton
            val ratingsFilterText = dictionary.getString("filter_ratings")
            val activeRating = filterModel.activeRating
            // activeRating must be non-null whenever the ratings item is bound, or the !! throws.
            ratingsButton.setText("$ratingsFilterText " + dictionary.getString(activeRating!!.dictionaryKey))
            ratingsButton.setVisibility(View.VISIBLE)
            ratingsButton.setOnClickListener { filterModel.updateRatings() }
            // Kind 0 makes the handler treat this presenter as a FilterItemPresenter: on focus it
            // clears genreFocused and republishes the active genre.
            ratingsButton.setOnFocusChangeListener(FocusChangeHandler(this, 0))
            if (genreFocusable) {
                ratingsButton.setFocusable(true)
            }
        } else {
            val filterText = dictionary.getString(filter.dictionaryKey)
            val buttonVH = filterListViewHolder.genreButton
            buttonVH.visibility = View.VISIBLE
            buttonVH.text = filterText
            buttonVH.onFocusChangeListener = FilterFocusListener(this, filter, filterListViewHolder)
            setStrikeThrough(filterListViewHolder, filterModel.isActiveGenre(filter))
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        val filterListViewHolder = viewHolder as FilterListRowViewHolder
        // Both buttons are hidden so that a recycled holder shows only the one the next bind makes
        // visible.
        filterListViewHolder.ratingButton.visibility = View.GONE
        filterListViewHolder.genreButton.visibility = View.GONE
    }

    /**
     * ViewHolder for the filter list row
     */
    class FilterListRowViewHolder(view: View) : Presenter.ViewHolder(view) {
        val genreButton: AnimatedButton
        val ratingButton: AnimatedButton

        init {
            genreButton = view.findViewById(R.id.genre_filter)
            ratingButton = view.findViewById(R.id.rating_filter)
        }
    }

    companion object {
        /**
         * Applies or removes an underline on the genre button's text, if it's not in focus
         * @param filterVH [FilterListRowViewHolder]
         * @param strikeThrough toggle on/off
         */
        @JvmStatic
        fun setStrikeThrough(filterVH: FilterListRowViewHolder, strikeThrough: Boolean) {
            if (strikeThrough && !filterVH.genreButton.isFocused) {
                filterVH.genreButton.paintFlags = filterVH.genreButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            } else {
                filterVH.genreButton.paintFlags = filterVH.genreButton.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            }
        }
    }

    init {
        genreFocusable = false
        genreFocused = false
        this.filterModel = filterModel
        this.dictionary = dictionary
    }
}

/** A press on the ratings button moves to the next rating of the configured list; after the last, back to all ratings. */
private fun FilterModel.updateRatings() {
    // Example: with two configured ratings the list is [all, r1, r2]; active r2 at index 2 gives
    // (2 + 1) % 3 = 0, so all. An active rating that is not found gives index -1, which also
    // selects all.
    val ratings = listOf(DictionaryFilter("filter_ratings_all", "")) + loadFilters(config.ratings)
    val index = ratings.indexOfFirst { it.dictionaryKey == activeRating?.dictionaryKey }
    activateRating(ratings[(index + 1) % ratings.size])
}
