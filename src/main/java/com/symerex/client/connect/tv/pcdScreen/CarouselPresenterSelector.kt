/*
 * Picks a row presenter from the row's class. NullPresenter rows get the poster presenter,
 * EmptyRow and LoadingRow get the filter and button-filter presenters with the row's selected
 * index, SpacerRow gets the playback presenter and PlaceholderRow a plain ListRowPresenter.
 * Full-bleed items get the full-bleed presenter, and any other ListRow or non-row item uses the
 * default one. Each presenter is built once in the constructor and reused, so a setting made on
 * one carries over to every row it later serves.
 */
package com.symerex.client.connect.tv.pcdScreen

import android.content.Context
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.RowHeaderPresenter
import androidx.leanback.widget.ListRowPresenter
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.presenters.ContentActionListener
import app.tv.fullbleed.FullBleedPresenter
import app.tv.ui.EmptyRow
import app.tv.ui.InlinePresenter
import app.tv.ui.LoadingRow
import app.tv.ui.NullPresenter
import app.tv.ui.PlaceholderRow
import app.tv.ui.PlaybackRow
import app.tv.ui.SpacerRow

class CarouselPresenterSelector(context: Context, fullBleedActionHandler: ContentActionListener) : PresenterSelector() {
    private val fullBleedPresenter = FullBleedPresenter(fullBleedActionHandler)
    private val defaultRowPresenter = InlinePresenter()
    private val posterRowPresenter = InlinePresenter()
    private val filterRowPresenter = InlinePresenter(1)
    private val buttonFilterRowPresenter = InlinePresenter(1)
    private val pipRowPresenter = PlaybackRow()
    private val emptyRowPresenter = ListRowPresenter(0, false)
    private val presenters: Array<Presenter>

    init {
        // Setup custom HeaderPresenter for rows
        val titleHeaderPresenter = RowHeaderPresenter(R.layout.browse_row_header_layout, true)
        defaultRowPresenter.headerPresenter = titleHeaderPresenter

        // Customize spacing between items for the poster row
        posterRowPresenter.horizontalSpacing = context.resources.getDimensionPixelSize(R.dimen.poster_row_margin)
        posterRowPresenter.headerPresenter = titleHeaderPresenter

        // Customize spacing between items for filter rows
        filterRowPresenter.horizontalSpacing = context.resources.getDimensionPixelSize(R.dimen.filter_row_margin)

        // Customize spacing between items for button filter rows
        buttonFilterRowPresenter.horizontalSpacing = context.resources.getDimensionPixelSize(R.dimen.button_filter_row_margin)

        // Spacing and header for the PiP preview row
        pipRowPresenter.horizontalSpacing = context.resources.getDimensionPixelSize(R.dimen.poster_row_margin)
        pipRowPresenter.headerPresenter = titleHeaderPresenter

        // getPresenters reports only these four; the full-bleed, playback and empty-row presenters
        // are not in the array.
        presenters = arrayOf(
            defaultRowPresenter, // default rows
            posterRowPresenter, // poster rows
            filterRowPresenter, // filter rows
            buttonFilterRowPresenter // button filter rows
        )
    }

    override fun getPresenter(item: Any): Presenter {
        return when (item) {
            is NullPresenter -> posterRowPresenter
            is EmptyRow ->
                filterRowPresenter.apply {
                    // selectedPosition is written to the shared presenter each time it is chosen,
                    // so the value last set applies to the row being bound now.
                    selectedPosition = item.selectedIndex
                }
            is LoadingRow ->
                buttonFilterRowPresenter.apply {
                    selectedPosition = item.selectedIndex
                }
            is SpacerRow -> pipRowPresenter
            is PlaceholderRow -> emptyRowPresenter
            // CarouselRowFactory returns NullPresenter and SpacerRow as ListRow, so the specific
            // checks above must come before this general branch to be reached.
            !is ListRow -> when (item) {
                is FullBleedPresenter.FullBleedItem -> fullBleedPresenter
                else -> defaultRowPresenter
            }
            else -> defaultRowPresenter
        }
    }

    override fun getPresenters(): Array<Presenter> = presenters
}
