/*
 * Browse fragment for the pcd screen that installs a FullViewTitleView as its title and sets the
 * rows' vertical alignment from dimension resources. On start it inspects the first row. A full
 * bleed item aligns rows at 0, and a loading or empty row uses the plain offset through
 * applyContentOffset. Anything else, or having no rows, uses the pcd offset; titleViewAdapter is
 * set only once the title view is inflated.
 */
package com.symerex.client.connect.tv.pcdScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.browse.BrowseAllFragment
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.tv.modules.FullViewTitleView
import app.tv.fullbleed.FullBleedPresenter
import app.tv.ui.EmptyRow
import app.tv.ui.LoadingRow

/**
 * A fragment for showing pcd source.
 */
open class PcdRowsFragment : BrowseAllFragment() {
    var titleViewAdapter: FullViewTitleView.FullViewTitleAdapter? = null

    /** The number of rows the screen shows. */
    fun getRowCount(): Int = adapter?.size() ?: 0

    fun applyTitlePadding(titleView: FullViewTitleView) {
        // set padding from the dimension resources
        val valuePadding = resources.getDimensionPixelSize(R.dimen.browse_grid_padding_left_right)
        titleView.setPadding(
            resources.getDimensionPixelSize(R.dimen.title_padding_left),
            valuePadding,
            valuePadding,
            valuePadding
        )
    }

    /**
     * Full bleed wins over title; with both flags false the without-fullbleed offset applies,
     * which is what onStart uses for loading and empty rows.
     */
    fun applyContentOffset(hasFullBleed: Boolean, hasTitle: Boolean) {
        val offset: Int = if (hasFullBleed) {
            // just a label title view over full bleed asset if present
            R.dimen.tv_details_content_offset
        } else if (hasTitle) {
            // setup a more spacing to allow title view to be visible
            R.dimen.tv_details_content_offset_with_title
        } else {
            // just the normal space
            R.dimen.tv_details_content_offset_without_fullbleed
        }

        rowsSupportFragment.setAlignment(requireContext().resources.getDimensionPixelSize(offset))
    }

    final override fun onStart() {
        super.onStart()

        rowsSupportFragment?.run {
            // need to check first row is valid full bleed data
            adapter?.let {
                // An empty adapter skips the type checks and falls through to the default pcd
                // offset below.
                if(1 <= it.size() ) {
                    when (it.get(0)) {
                        is FullBleedPresenter.FullBleedItem -> {
                            this@PcdRowsFragment.rowsSupportFragment?.setAlignment(0)
                            // Returning from onStart skips the default alignment at the bottom.
                            return@onStart
                        }
                        is LoadingRow -> {
                            applyContentOffset(false, false)
                            return@onStart
                        }
                        is EmptyRow -> {
                            applyContentOffset(false, false)
                            return@onStart
                        }
                    }
                }
            }
            setAlignment(
                this@PcdRowsFragment.requireContext().resources.getDimensionPixelSize(R.dimen.tv_pcd_details_content_offset)
            )
        }
    }

    override fun onInflateTitleView(
        layoutInflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val titleView = FullViewTitleView(context)
        applyTitlePadding(titleView)

        // Kept so the title view can be driven after inflation; it stays null until then.
        titleViewAdapter = titleView.viewAdapter
        return titleView
    }


}
