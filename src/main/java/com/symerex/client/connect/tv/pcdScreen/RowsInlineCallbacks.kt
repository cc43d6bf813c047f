/*
 * Callbacks that link a PCDTVFragment's rows to navigation and analytics. Selecting content pushes
 * it through the TvUiNavigator with any resolved network name. Selecting a ListRow binds the
 * inline info card. The guide overlay hides the title while it is shown; when it is hidden, the
 * title, full bleed focus, content info and screen tracking are restored.
 */
package com.symerex.client.connect.tv.pcdScreen

import app.helpers.AppLogger
import android.os.Bundle
import android.view.View
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ListRow
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.NavigationInfo
import com.symerex.client.connect.core.ui.NetworkLogoBinder
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.modules.PresenterFactory
import app.content.GuideOverlay

class RowsInlineCallbacks(val fragment: PCDTVFragment) :
    PresenterFactory.BaseCallbacks() {

    override fun get(): RowsSupportFragment {
        return fragment.rowsFragment.rowsSupportFragment
    }

    override fun onContentSelected(contentData: ContentData) {
        // launch screen for content data selected
        val data = Bundle()
        val networkName: String? =
            NetworkLogoBinder.resolveNetworkName(contentData, fragment.network)
        // The network key is added only when a name resolves, so the bundle may be empty.
        if (networkName != null) {
            data.putString("network", networkName)
        }

        (fragment.navigator as TvUiNavigator).pushContent(contentData, data)
        // Navigation and referrer logging only happens when a module is current; navigation info
        // is reset first so fields from an earlier selection do not carry over.
        if (fragment.currentModule != null) {
            val referrerInfo = fragment.referrerInfo
            val navigationInfo = EventLogger.getInstance().navigationInfo
            navigationInfo.resetNavigationInfo()
            navigationInfo.TileType = NavigationInfo.getTileType(contentData)
            navigationInfo.TileName = contentData.title
            navigationInfo.TemplateID = referrerInfo.ReferrerSourceTemplateId
            navigationInfo.ItemPosition = referrerInfo.ReferrerSourceListItemPosition
            EventLogger.getInstance().contentInfo.fillTileSelectedContentInfo(contentData)
            EventLogger.getInstance().referrerInfo.fillWith(referrerInfo)
        }
    }

    override fun onOverlayShown(inlineContainer: GuideOverlay) {
        fragment.rowsFragment.titleView.setVisibility(View.INVISIBLE)
    }

    override fun onRowSelected() {
        val fragment = this.fragment
        val item = fragment.rowsAdapter.get(fragment.selectedRowIndex)
        // Rows that are not ListRow leave the inline card unchanged.
        if (item is ListRow) {
            val row: ListRow = fragment.rowsAdapter.get(fragment.selectedRowIndex)
                    as ListRow
            fragment.inlineInfoHelper.bindCard(row)
        }
    }

    override fun onOverlayHidden(inlineContainer: GuideOverlay) {
        val positions = fragment.rowsFragment
        // The title reappears only when position 0 is selected; otherwise it stays invisible after
        // the overlay closes.
        if (positions.getSelectedPosition() == 0) {
            fragment.rowsFragment.titleView.setVisibility(View.VISIBLE)
        }
        fragment.applyFullBleedFocus()
        EventLogger.getInstance().contentInfo.updateContentData(fragment.contentData)
        AppLogger.trackScreen(fragment.getScreenName())
    }
}
