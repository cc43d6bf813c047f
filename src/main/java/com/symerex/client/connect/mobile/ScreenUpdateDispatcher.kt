/*
 * One Observer implementation shared by several screens, built from a target screen object and an
 * integer kind. On each emission, onChanged casts the target and the value to the types that kind
 * expects, then updates that screen. Kind 0 rebuilds the main activity's tab pager from menu
 * items, and kind 1 stops out-of-home-restricted playback. Kinds 2 and 3 refresh recording
 * screens, kind 4 updates the TV main menu rows, and kind 5 fills movie recommendations. Any other
 * kind hands a recording meter to a tab model. A kind paired with the wrong target or value type
 * fails at its cast.
 */
package com.symerex.client.connect.mobile

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.lifecycle.Observer
import com.arvigwifi.tv.platform.R
import com.google.android.material.tabs.TabLayout
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.menu.MenuItem
import com.symerex.client.connect.core.models.LoadingStatus
import com.symerex.client.connect.core.util.DataRequestStatus
import com.symerex.client.connect.core.device.DismissDispatcher
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.recordings.RecordingMeterModel
import com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsFragment
import com.symerex.client.connect.mobile.recordings.screens.ScheduledFragment
import com.symerex.client.connect.mobile.ui.TabFragmentFactory
import com.symerex.client.connect.mobile.util.TabsUtils
import com.symerex.client.connect.tv.menu.MainMenuFragment
import com.symerex.client.connect.tv.menu.MenuRow
import com.symerex.client.connect.tv.settings.recording.ManageRecordingsFragment2
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor
import app.di.DependencyComponent
import app.movies.MovieDetailsFragment
import app.details.MovieDetailViewModel
import app.tv.ui.CardPresenterOptions
import app.tv.ui.ContentCardPresenter
import app.helpers.AirDateCalculator
import app.error2.ErrorLabel
import alert.SimpleAlert

/**
 * Routes observed data updates to the screen that registered for them; [kind] selects the handler.
 */
internal class ScreenUpdateDispatcher(private val target: Any, private val kind: Int) : Observer<Any?> {
    /**
     * Nothing is kept in this object between calls; any state that must survive emissions, such as
     * rowsBound, lives on the target itself.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            // Kind 0: the target is MainActivity and the value is the whole menu list; tabs are
            // added in list order, so the menu order sets the tab order.
            0 -> {
                val activity = target as MainActivity
                val items = value as List<MenuItem>
                EventLogger.getInstance().logDebug("MainActivity", "Menu items updated!")
                val applicationContext = activity.applicationContext
                val tabs = ArrayList<TabFragmentFactory.TabInfo>()
                for (item in items) {
                    val resources = applicationContext.resources
                    // Only these five menu ids map to tabs. The string resources supply the tab
                    // class and both path variants, and the R.id and drawable pick the tab view
                    // and its icon.
                    val tab = when (item.id) {
                        "movies" -> TabFragmentFactory.TabInfo(
                            resources.getString(R.string.movies_tab_class), "movies_menu",
                            "accessibility_movies_menu", resources.getString(R.string.path_movies),
                            R.id.movies_tab, R.drawable.ic_tab_movies, resources.getString(R.string.new_path_movies)
                        )
                        "dvr" -> TabFragmentFactory.TabInfo(
                            resources.getString(R.string.dvr_tab_class), "dvr_menu",
                            "accessibility_dvr_menu", resources.getString(R.string.path_dvr),
                            R.id.dvr_tab, R.drawable.ic_tab_dvr, resources.getString(R.string.new_path_dvr)
                        )
                        "home" -> TabFragmentFactory.TabInfo(
                            resources.getString(R.string.home_tab_class), "home_menu",
                            "accessibility_home_menu", resources.getString(R.string.path_home),
                            R.id.home_tab, R.drawable.ic_tab_home, resources.getString(R.string.new_path_home)
                        )
                        "guide" -> TabFragmentFactory.TabInfo(
                            resources.getString(R.string.live_guide_tab_class), "guide_menu",
                            "accessibility_guide_menu", resources.getString(R.string.path_live),
                            R.id.live_guide_tab, R.drawable.ic_tab_guide, resources.getString(R.string.new_path_live)
                        )
                        "shows" -> TabFragmentFactory.TabInfo(
                            resources.getString(R.string.shows_tab_class), "shows_menu",
                            "accessibility_shows_menu", resources.getString(R.string.path_shows),
                            R.id.shows_tab, R.drawable.ic_tab_shows, resources.getString(R.string.new_path_shows)
                        )
                        else -> null
                    }
                    // An unknown id yields null and falls through to the debug log, so such ids
                    // are dropped without stopping the loop.
                    if (tab != null) {
                        // flagged is true only when display_element equals "icon" ignoring case,
                        // so "ICON" or "Icon" qualify and any other value gives false.
                        tab.flagged = "icon".equals(item.display_element, ignoreCase = true)
                        tabs.add(tab)
                        continue
                    }
                    EventLogger.getInstance().logDebug("FragmentTabsComponent", "Ignoring Menu ID: " + item.id)
                }
                // Each menu update swaps in a new tab factory and a new pager adapter built from
                // the latest list, replacing the activity's previous ones.
                val tabsComponent = TabFragmentFactory<BaseTabFragment>(applicationContext, tabs)
                activity.pagerAdapter = tabsComponent
                val supportFragmentManager = activity.supportFragmentManager
                val pagerAdapter = MainPagerAdapter(activity, supportFragmentManager, tabsComponent)
                activity.viewPager.adapter = pagerAdapter
                TabsUtils.setupTabs(R.layout.tab_item, activity.viewPager, activity.tabLayout, tabsComponent)
                val tabLayout = activity.tabLayout
                if (tabLayout != null) {
                    // The layout starts scrollable and is measured with unspecified (0, 0) specs
                    // to get its natural total width.
                    tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
                    tabLayout.measure(0, 0)
                    val measuredWidth = tabLayout.measuredWidth
                    val metrics = DisplayMetrics()
                    (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
                    // The screen width comes from the layout orientation rather than the raw
                    // metrics: metrics of 1080x2340 give 2340 in a landscape layout and 1080
                    // otherwise.
                    val screenWidth = if (AppManager.isLandscapeLayout()) {
                        maxOf(metrics.widthPixels, metrics.heightPixels)
                    } else {
                        minOf(metrics.widthPixels, metrics.heightPixels)
                    }
                    // Stretch the tabs across the screen when they all fit without scrolling
                    if (measuredWidth < screenWidth) {
                        // Otherwise the tabs stay scrollable; for example, a measured width of 900
                        // on a 1080 screen switches to fixed mode, fill gravity and full parent
                        // width.
                        tabLayout.tabMode = TabLayout.MODE_FIXED
                        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
                        val layoutParams = tabLayout.layoutParams
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        tabLayout.layoutParams = layoutParams
                    }
                }
            }
            // Kind 1: the value says whether playback is allowed. Nothing happens when playback is
            // allowed or the content is not blocked. A null session passes null content to
            // isBlockedContent.
            1 -> {
                val fragment = target as MobilePlaybackFragment
                val canPlay = value as Boolean
                val playback = fragment.currentSession()
                val data: ContentData? = playback?.content
                if (!canPlay && fragment.isBlockedContent(data)) {
                    // The end reason is set before stopPlaybackSession, so it is already in place
                    // when the session ends.
                    EventLogger.getInstance().mediaStats
                        .setEndReason(MediaStats.EndReason.SYSTEM_INTERRUPT, "outofhome_restrictions")
                    fragment.stopPlaybackSession()
                    val profileManager = fragment.profileManager
                    // Comparing with true sends a null result from isUserRestrictedInOOH to the
                    // generic alert below.
                    if (profileManager.isUserRestrictedInOOH() == true) {
                        profileManager.showNoOutOfHomeRightAlert()
                    } else {
                        // Generic alert: title and message resources, an error code built from the
                        // "MED" label, and a dismiss listener tied back to this fragment.
                        val builder = SimpleAlert.SimpleAlertBuilder()
                        builder.titleId = R.string.out_of_home_alert_title
                        builder.messageId = R.string.out_of_home_alert_message
                        builder.code = ErrorLabel("MED").label()
                        builder.dismissListener = DismissDispatcher(fragment, 3)
                        builder.show()
                    }
                }
            }
            // Kind 2: the header spinner is shown only while the status is LOADING and hidden for
            // every other status; with no header bound yet, the update is dropped.
            2 -> {
                val fragment = target as ManageRecordingsFragment
                val status = value as LoadingStatus
                when (status) {
                    LoadingStatus.LOADING -> {
                        val holder = fragment.header
                        if (holder != null) {
                            holder.spinner.visibility = View.VISIBLE
                        }
                    }
                    else -> {
                        val holder = fragment.header
                        if (holder != null) {
                            holder.spinner.visibility = View.GONE
                        }
                    }
                }
            }
            3 -> {
                // Kind 3: the target is the scheduled list fragment, and the value's content is
                // never read, only whether it is null.
                val fragment = target as ScheduledFragment
                // A null error state is ignored; any other state refreshes the list.
                if (value != null) {
                    // A missing holder or adapter makes the refresh do nothing.
                    fragment.holder?.adapter?.notifyDataSetChanged()
                }
            }
            // Kind 4: the menu row sits at index 0 and is replaced in place, then only that one
            // position is reported as changed.
            4 -> {
                val fragment = target as MainMenuFragment
                val items = value as List<MenuItem>
                EventLogger.getInstance().logDebug("c", "Main nav menu items updated")
                // rowsAdapter must already exist when this fires, since the !! throws otherwise.
                val rowsAdapter = fragment.rowsAdapter!!
                val menuRow = MenuRow(items)
                rowsAdapter.replace(0, menuRow)
                rowsAdapter.notifyArrayItemRangeChanged(0, 1)
                // rowsBound makes the recently watched row a one-time addition, so later menu
                // updates skip this block; the row is not added while lite UX mode is on.
                if (!(AppManager.dependencies as DependencyComponent).profileManager.isLiteUXMode() &&
                    !fragment.rowsBound
                ) {
                    fragment.rowsBound = true
                    fragment.recentsAdapter = ArrayObjectAdapter(fragment.menuPresenterSelector)
                    val title = (AppManager.dependencies as DependencyComponent).stringProvider
                        .getString(R.string.recently_watched_title_text)
                    val header = HeaderItem(0, title)
                    val recentlyWatchedRow = ListRow(header, fragment.recentsAdapter)
                    fragment.recentsRow = recentlyWatchedRow
                    // Index 1 puts the recently watched row directly under the menu row, which the
                    // replace at index 0 requires to exist.
                    rowsAdapter.add(1, recentlyWatchedRow)
                    // The header's accessibility description reuses the same recently watched
                    // title string.
                    recentlyWatchedRow.headerItem.contentDescription = (AppManager.dependencies as DependencyComponent).stringProvider
                        .getString(R.string.recently_watched_title_text)
                }
            }
            // Kind 5: a null state is ignored. The status ordinal picks the action: 0 fills row 1
            // with recommendation cards, 2 prints the error's stack trace, and any other ordinal
            // does nothing.
            5 -> {
                val fragment = target as MovieDetailsFragment
                val state = value as MovieDetailViewModel.RecommendationsState?
                if (state != null) {
                    val ordinal = (state.status as DataRequestStatus).ordinal
                    if (ordinal != 0) {
                        if (ordinal == 2) {
                            val error = state.error as Throwable?
                            error?.printStackTrace()
                        }
                    } else {
                        val items = state.data as List<Any>
                        val options = CardPresenterOptions(2)
                        val menuHost = fragment.menuHost
                        val contentHost = fragment.contentHost
                        options.recordingHandler = RecordingKeyInterceptor(contentHost, menuHost)
                        val presenter = ContentCardPresenter(options)
                        // The recommendations row is placed at position 1 of the fragment's rows
                        // adapter, built from the items with the card presenter configured above.
                        fragment.rowsAdapter.set(1, AirDateCalculator.buildRow(items, presenter))
                    }
                }
            }
            else -> {
                // Fallback for every other kind: the recording meter model becomes the tab model's
                // listener, then the first row is reported as changed so it is bound again.
                val fragment = target as ManageRecordingsFragment2
                val meterModel = value as RecordingMeterModel
                fragment.tabModel.tabListener = meterModel
                fragment.rowsAdapter.notifyArrayItemRangeChanged(0, 1)
            }
        }
    }
}
