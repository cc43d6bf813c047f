/*
 * Routes Leanback item clicks to one of three screens, chosen by the kind code given at
 * construction: 0 treats the fragment as CatchupFragment, 1 as AppsFragment, and any other value
 * as SearchFragment. The fragment is cast without checking, so a kind that does not match the
 * fragment's real type throws ClassCastException on the first click. Content tiles open an inline
 * preview or an OTT deep link and update EventLogger state. App tiles launch their intent and
 * report the launch. Items of any other type pass through each branch without effect, because
 * every branch acts only inside its own type check.
 */
package app.catchup

import android.content.ActivityNotFoundException
import androidx.fragment.app.Fragment
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.BaseOnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import app.di.DependencyComponent
import app.tv.ui.InlinePresenter
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.browse.SearchResultSelectedEvent
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.ott.OttHelper
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.tv.launcher.apps.AppItem
import com.symerex.client.connect.tv.launcher.apps.ui.AppsFragment
import com.symerex.client.connect.tv.search.SearchFragment

internal class ItemClickListener(
    val fragment: Fragment,
    val kind: Int,
) : BaseOnItemViewClickedListener<Any> {
    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder,
        row: Any?,
    ) {
        when (kind) {
            0 -> {
                val frag = fragment as CatchupFragment
                val listRow = row as Row?
                // When a poster item is clicked, bring up the Inline Module
                if (item is ContentData) {
                    EventLogger.getInstance().logVerbose("b", "view clicked item == {} ", item)
                    val viewHolder =
                        rowViewHolder as CatchupRowPresenter.CatchupViewHolder
                    // The grid's selected position is stored before the preview opens, so the
                    // catchup fragment keeps the clicked tile's position within its row.
                    frag.lastSelectedPosition = viewHolder.gridView.selectedPosition
                    frag.previewModule.showInfo(
                        viewHolder.inlineContainer,
                        item,
                        itemViewHolder.view,
                    )

                    // The row is identified by its index in the fragment's rows adapter, and the
                    // tile is logged with the fixed source "guide".
                    EventLogger
                        .getInstance()
                        .navigationInfo
                        .updateTileInfo(frag.rowsAdapter.indexOf(listRow), item, "guide")
                    EventLogger.getInstance().contentInfo.fillTileSelectedContentInfo(item)
                    // Both referrer fields are assigned after fillTileSelectedContentInfo, so they
                    // hold these fixed catchup-EPG values whatever that call wrote to them.
                    EventLogger.getInstance().contentInfo.ReferrerCategory =
                        ContentInfo.ReferrerCategoryType.CATCHUP_EPG.value
                    EventLogger.getInstance().contentInfo.ReferrerModuleID = "No Module (EPG)"
                }
            }

            1 -> {
                val frag = fragment as AppsFragment
                val listRow = row as Row?
                // When an app item is clicked, launch it
                if (item is AppItem) {
                    try {
                        val intent = item.intent
                        // A null intent skips the launch, but onItemLaunched is still reported.
                        if (intent != null) {
                            frag.activity?.startActivity(intent)
                        }
                        frag.launchItemsManager?.onItemLaunched(item)
                    } catch (ex: ActivityNotFoundException) {
                        // Reached when startActivity finds no activity for the intent;
                        // onItemLaunched is then skipped because the exception is thrown before it
                        // runs. Other exceptions propagate to the caller.
                        ToastHelper.show(
                            frag.requireContext(),
                            frag.stringProvider.getString(R.string.app_unavailable),
                            ToastHelper.Duration.SHORT,
                            24,
                        )
                    }
                }
            }

            else -> {
                val frag = fragment as SearchFragment
                val listRow = row as Row?
                // When a poster item is clicked, bring up the Inline Module
                if (item is ContentData) {
                    // The cast throws if the clicked row is a Row that is not a ListRow; a null
                    // row stays null.
                    frag.selectedRow = listRow as ListRow?
                    frag.selectedRowIndex = frag.rowsAdapter.indexOf(row)
                    frag.logTileSelection(
                        item,
                        listRow,
                        frag.selectedRowIndex,
                    )
                    EventLogger.getInstance().postEvent(SearchResultSelectedEvent())

                    // Items with exclusive media data go to the OTT deep-link handler instead of
                    // the inline preview; nothing opens if the fragment has no attached activity.
                    val mediaData = OttHelper.getExclusiveMediaData(item)
                    if (mediaData != null) {
                        frag.activity?.let { activity ->
                            (AppManager.dependencies as DependencyComponent).ottDeeplinkHandler.openDeeplink(
                                activity,
                                item,
                                mediaData,
                            )
                        }
                    } else {
                        // The safe cast passes a null container when the row holder is not an
                        // InlineViewHolder, and a null inlineModule skips the call entirely.
                        frag.inlineModule?.showInfo(
                            (rowViewHolder as? InlinePresenter.InlineViewHolder)?.inlineContainer,
                            item,
                            itemViewHolder.view,
                        )
                    }
                }
            }
        }
    }
}
