/*
 * Grid of streaming apps where clicking a card toggles whether that app is preferred. onCreate
 * sets the title and a four-column grid presenter, attaches an adapter backed by
 * OttAppItemPresenter, and observes a fragment-scoped PreferredAppsViewModel whose apps list
 * replaces the adapter items on each change. A click flips isSelected on the shared OttApp object
 * and pushes the provider's ottApps back into mutableApps. That new value rebinds every card, so
 * each badge is recomputed. The title view is a FilterAppScreenTitleView carrying a subtitle that
 * describes the screen.
 */
package com.symerex.client.connect.tv.settings.preferredstreamingapps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.tv.modules.FilterAppScreenTitleView
import com.symerex.client.rest.data.OttApp
import app.di.DependencyComponent

class OttAppsInnerFragment : VerticalGridSupportFragment() {

    private lateinit var viewModel: PreferredAppsViewModel
    private val strings  = (AppManager.dependencies as DependencyComponent).stringProvider

    /**
     * Created once with the fragment and handed to setAdapter in onCreate; later updates only
     * replace its items.
     */
    private val adapter = ArrayObjectAdapter(OttAppItemPresenter())

    private inner class ItemClickListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            // The provider's selected ids follow each app's isSelected, so the badge and the saved
            // state agree.
            if (item is OttApp) {
                //Update selected status on app when clicked.
                val viewModel = viewModel
                // apply returns the provider itself, so data is the provider, and the lambda only
                // toggles the clicked app's flag.
                val data = viewModel.provider.apply {
                    item.isSelected = !item.isSelected
                }
                // setValue delivers synchronously on the main thread, where click callbacks run.
                // adapter.setItems with no diff callback then replaces and rebinds all cards, even
                // though the list holds the same objects.
                viewModel.mutableApps.setValue(data.ottApps)
            }
        }
    }

    /**
     * Focused cards get the large zoom highlight, and the false turns off dimming of unfocused
     * cards.
     */
    private inner class AppGridPresenter : VerticalGridPresenter(androidx.leanback.widget.FocusHighlight.ZOOM_FACTOR_LARGE, false) {

        override fun initializeGridViewHolder(holder: VerticalGridPresenter.ViewHolder) {
            super.initializeGridViewHolder(holder)
            holder.gridView.apply {
                @Suppress("DEPRECATION")
                setHorizontalSpacing(
                        this@OttAppsInnerFragment.resources.getDimensionPixelSize(R.dimen.ott_app_vertical_grid_item_spacing)
                )

                setVerticalSpacing(
                        this@OttAppsInnerFragment.resources.getDimensionPixelSize(R.dimen.ott_app_vertical_grid_item_spacing)
                )

                val top = this@OttAppsInnerFragment.resources.getDimensionPixelSize(R.dimen.ott_app_vertical_grid_top_padding)

                // Only the top padding is replaced; the grid's existing left, right and bottom
                // padding are kept.
                setPadding(paddingLeft, top, paddingRight, paddingBottom)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = strings.getString(R.string.preferred_streaming_apps_title)

        setGridPresenter(AppGridPresenter().apply {
            // Four columns are set on the presenter before it is handed to the fragment, so the
            // first layout already uses them.
            numberOfColumns = 4
        })

        setAdapter(adapter)

        // Scoped to this fragment, so the same view model and its apps list survive recreation.
        // The value posted in its init reaches this observer once the fragment is started.
        viewModel = ViewModelProvider(this).get(PreferredAppsViewModel::class.java).apply {

            apps.observe(this@OttAppsInnerFragment, Observer { list ->
                adapter.setItems(list, null)
            })
        }

        // The listener is set last, after viewModel is assigned, so a click can never reach the
        // lateinit field before it is initialised.
        onItemViewClickedListener = ItemClickListener()
    }

    override fun onInflateTitleView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return FilterAppScreenTitleView(context, 0).apply {
            // Arguments are left, top, right, bottom, with the last three sharing the browse grid
            // padding value.
            setPadding(
                    this@OttAppsInnerFragment.resources.getDimensionPixelSize(R.dimen.title_padding_left),
                    this@OttAppsInnerFragment.resources.getDimensionPixelSize(R.dimen.browse_grid_padding_left_right),
                    this@OttAppsInnerFragment.resources.getDimensionPixelSize(R.dimen.browse_grid_padding_left_right),
                    this@OttAppsInnerFragment.resources.getDimensionPixelSize(R.dimen.browse_grid_padding_left_right)
            )

            setSubtitle(strings.getString(R.string.preferred_streaming_apps_title_description))
        }
    }
}
