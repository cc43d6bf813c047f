/*
 * Handles a tap on a live EPG filter. It selects that filter in the shared LiveFilterManager, logs
 * the choice, and opens the filtered EPG screen when the filter names genres or a category.
 */
package app.epg

import com.arvigwifi.tv.platform.R
import app.config.AppConfig
import db.FilterAdapter
import app.helpers.CommonUtils
import com.symerex.client.connect.core.epg.LiveFilter
import com.symerex.client.connect.core.epg.LiveFilterManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.browse.ContentFilterSetEvent
import com.symerex.client.connect.mobile.epg.LiveContainerFragment
import com.symerex.client.util.StringUtils

class LiveFilterSelectionListener(val fragment: LiveContainerFragment) :
    FilterAdapter.OnFilterClickListener {
    override fun onFilterClick(position: Int) {
        val filterManager = LiveFilterManager.getInstance()
        // The position indexes the manager's filters list directly, so the adapter must list the
        // same filters in the same order.
        val selectedFilter = filterManager.filters[position] as LiveFilter
        // The selection is made by display_name, not by index.
        filterManager.selectFilter(selectedFilter.display_name)
        EventLogger.getInstance().logDebug(
            "EPG_VIEW_TAG", "selected filter is " +
                    selectedFilter.display_name
        )
        EventLogger.getInstance().navigationInfo.logFilterSelected(selectedFilter)
        EventLogger.getInstance().postEvent(ContentFilterSetEvent())
        // A filter with neither genre_list nor category is still selected and logged, but no
        // screen opens.
        if (StringUtils.isNotEmpty(selectedFilter.genre_list) || StringUtils.isNotEmpty(
                selectedFilter.category
            )
        ) {
            launchEpgILF()
        }
    }

    private fun launchEpgILF() {
        // The target is the base URL plus the filter path, with isDeepLink set to false.
        val gotoEPGILF =
            (AppConfig.getBaseUrl() +
                    AppConfig.context.getString(R.string.path_epg_filter) + "?isDeepLink=false")
        CommonUtils.launchActivity(fragment.activity, gotoEPGILF)
    } // end of launchEpgILF
}
