/*
 * Forwards inline info module callbacks to SearchFragment. It hands the module the current rows
 * fragment through a lazily read provider, and binds the row at the fragment's selected index.
 * When a tile is chosen it pushes that content to the navigator and logs the selection. It also
 * hides or shows the search bar as the guide overlay opens and closes.
 */
package com.symerex.client.connect.tv.search

import android.view.View
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ListRow

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import javax.inject.Provider
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.modules.PresenterFactory
import app.content.GuideOverlay
import app.helpers.AppLogger

class SearchInlineCallbacks(
		private val searchFragment: SearchFragment, private val fragmentProvider: Provider<RowsSupportFragment?>) : PresenterFactory.BaseCallbacks() {


	/**
	 * Returns null until the search fragment's child fragment exists.
	 */
	override fun get(): RowsSupportFragment? = fragmentProvider.get()

	override fun onRowSelected() {
		searchFragment.apply {
			// The row is only bound when the selected index holds an ListRow; any other entry leaves
			// the inline module unchanged.
			if (rowsAdapter.get(selectedRowIndex) is ListRow) {
				val selectedRow = rowsAdapter.get(selectedRowIndex)
				inlineModule?.bindCard(selectedRow as? ListRow)
			}
		}
	}

	override fun onContentSelected(contentData: ContentData) {
		searchFragment.run {

			(menuHost as TvUiNavigator).pushContent(contentData, null)
			logTileSelection(contentData, selectedRow, selectedRowIndex)
		}
	}

	override fun onOverlayShown(inlineContainer: GuideOverlay) {
		searchFragment.searchView?.searchBar?.visibility = View.GONE
	}

	/**
	 * With no rows fragment the position is -1, so the bar is shown, as it is at position 0. Any
	 * position above 0, such as 3, keeps it hidden.
	 */
	override fun onOverlayHidden(inlineContainer: GuideOverlay) {

		val activeFragment = fragmentProvider.get()

		val position = activeFragment?.selectedPosition ?: -1
		searchFragment.apply {
			searchView?.searchBar?.visibility = if (position > 0)
				View.GONE
			else
				View.VISIBLE
			EventLogger.getInstance().contentInfo.updateContentData(contentData)
			AppLogger.trackScreen(getScreenName())
		}
	}


}
