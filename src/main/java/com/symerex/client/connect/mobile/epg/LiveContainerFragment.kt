/*
 * Hosts either an EPG grid or a landscape thumbnail grid in one container, choosing between them
 * from the boolean preference "pref_epg_mode_enabled", which defaults to true. The options menu
 * flips that preference, swaps the child fragment with a replace transaction, refreshes it and
 * logs a screen view. Selecting a guide tab switches the shared EpgDmaManager between the local
 * and home lineups and reloads whichever child is showing. onViewCreated resets the manager to
 * Default and hides the tabs before the first child is shown, and setUserVisibleHint pauses or
 * resumes the EPG child's periodic refresh.
 */
package com.symerex.client.connect.mobile.epg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.arvigwifi.tv.platform.R
import com.google.android.material.tabs.TabLayout
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ScreenListener
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.epg.EpgFragment
import com.symerex.client.connect.core.epg.ProgramWrapper
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.ui.TextViewEx
import com.symerex.client.connect.mobile.BaseTabFragment
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlow
import com.symerex.client.util.TimeUtils
import app.di.DependencyComponent
import app.config.AppConfig
import app.epg.LiveFilterSelectionListener
import db.FilterListDialog
import java.util.ArrayList

/**
 * Container class to hold both the Landscape View and Epg View.
 * This class will house the logic to respond to the EPG Filter mode change.
 * The menu will also live here.
 */
class LiveContainerFragment : BaseTabFragment() {
    private var rootView: View? = null
    /* epg-related fields */
    private var epgFragment: EpgFragment? = null
    /**
     * switchViewMode leaves exactly one of epgFragment and landscapeGridFragment non-null, so
     * refreshViews and navigateTo act only on the child currently shown.
     */
    private var landscapeGridFragment: LiveFragment? = null
    private var guideTabLayout: TabLayout? = null
    /**
     * Set in onCreate from the dependency component, so any use before onCreate throws because the
     * property is lateinit.
     */
    private lateinit var epgDmaManager: EpgDmaManager
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) { }

        // Matches the tab by its text against the localized lineup strings and acts only when the
        // mode actually changes, so reselecting the active lineup does nothing. For example, in
        // HomeLineUp mode, tapping the local_lineup_tab tab sets LocalLineUp and reloads. A null
        // tab matches neither branch.
        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (epgDmaManager.mode != EpgDmaManager.EpgDmaMode.LocalLineUp &&
                    tab?.text == contentService.getString(R.string.local_lineup_tab)) {
                epgDmaManager.mode = EpgDmaManager.EpgDmaMode.LocalLineUp
                refreshViews()
            } else if (epgDmaManager.mode != EpgDmaManager.EpgDmaMode.HomeLineUp &&
                    tab?.text == contentService.getString(R.string.home_lineup_tab)) {
                epgDmaManager.mode = EpgDmaManager.EpgDmaMode.HomeLineUp
                refreshViews()
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }
    }

    /**
     * Given to every EpgFragment that switchViewMode creates. Only onFocusChanged does any work,
     * and isReady always reports false.
     */
    private val epgListener = object : EpgFragment.EpgEventListener {
        override fun isReady(): Boolean = false

        override fun onBatchesLoaded(batches: ArrayList<Any?>) {
            /* no-op */
        }

        override fun onProgramClicked(program: EpgChannel, filtered: Boolean) {
            /* no-op */
        }

        override fun onChannelChosen(program: EpgChannel) {
            /* no-op */
        }

        // A program airing now on a known channel starts live playback of that channel. Otherwise
        // the details screen opens, unless the entry is a TBA placeholder. The referrer fields are
        // written after this navigation call.
        override fun onFocusChanged(program: ProgramWrapper) {
            val contentData = ContentDataFactory.fromProgram(program.getProgram())
            // The !! throws if the session has no EPG service.
            val channel = AppManager.sessionHelper.epgService!!.getChannel(program.getProgram().channel_id)
            val now = TimeUtils.getCurrentTime()

            // The interval is half-open, so a program running from 10:00 to 10:30 counts as
            // current at 10:00 but not at 10:30.
            val isCurrent =
                (program.getProgram().start_time <= now && now < program.getProgram().end_time)

            if (isCurrent && channel != null) {
                MobilePlaybackFlow.resolvePlayback(requireActivity(), ContentDataFactory.fromChannel(channel), null, true)
            } else if (!contentData.isTbaPlaceholder) {
                AppConfig.showDetails(activity, contentData, null)
            }
            val info = EventLogger.getInstance().referrerInfo

            info.ReferrerCategory = ContentInfo.ReferrerCategoryType.IN_APP.value
            info.ReferrerSourceTemplateId = ContentInfo.ReferrerCategoryType.LIVE_EPG.value
            // When the channel cannot be resolved, ReferrerSourceTitle is left untouched on the
            // referrer object.
            if (channel != null) {
                info.ReferrerSourceTitle = channel.channelName
            }

        }

        override fun onRefresh() { /* no-op */ }

        override fun onClear() { /* no-op */
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if AppManager.dependencies is not a
        // DependencyComponent.
        epgDmaManager = (AppManager.dependencies as DependencyComponent).epgDmaManager
        // inflate the menu items
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps items from an earlier inflation from being duplicated when the menu
        // is rebuilt.
        menu.clear()
        inflater.inflate(R.menu.menu_live_tab, menu)


        // update the EPG view toggle icon
        val menuItem = menu.findItem(R.id.action_epg_view_toggle)!!
        // The icon shows the view the toggle switches to: with EPG mode on, it shows the landscape
        // icon.
        if (preferences.preferences.getBoolean("pref_epg_mode_enabled", true)) {
            menuItem.setIcon(R.drawable.btn_toggle_landscape_view)
        } else {
            menuItem.setIcon(R.drawable.btn_toggle_epg)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning the cached view reuses the same hierarchy, but onViewCreated still runs again
        // on it.
        if (rootView != null) {
            return rootView
        }
        rootView = inflater.inflate(R.layout.live_fragment_container_layout, container, false)
        return rootView
    }

    override fun onDestroy() {
        guideTabLayout?.removeOnTabSelectedListener(tabSelectedListener)
        super.onDestroy()
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_epg_view_toggle) {
            // This is the inverse of the stored value. With nothing stored, the default of true
            // makes the first toggle switch to landscape (false).
            val newMode = !preferences.preferences.getBoolean("pref_epg_mode_enabled", true)
            if (newMode) {
                item.setIcon(R.drawable.btn_toggle_landscape_view)
            } else {
                item.setIcon(R.drawable.btn_toggle_epg)
            }
            // commit() only schedules the transaction, so the new child is not yet attached when
            // refreshViews runs on it.
            switchViewMode(newMode)
            refreshViews()
            // The cast throws if the host activity does not implement ScreenListener.
            if (activity != null) {
                (activity as ScreenListener).logScreenView()
            }

            // The new mode is persisted only after the view has switched, and onCreateOptionsMenu
            // reads it back when the menu is rebuilt.
            val editor = preferences.editor
            editor.putBoolean("pref_epg_mode_enabled", newMode)
            editor.apply()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        guideTabLayout = view.findViewById(R.id.guide_tab_layout)
        // The reset runs before the child is created, so the new child starts with the lineup mode
        // set to Default and the tabs hidden.
        resetEpgMode()
        switchViewMode(preferences.preferences.getBoolean("pref_epg_mode_enabled", true))

        val v = view.findViewById<TextViewEx>(R.id.button_filter)
        v.setOnClickListener { FilterListDialog(requireContext(), LiveFilterSelectionListener(this)).show() }

    }

    /**
     * This method is used to ensure updating UI after receiving the cms
     * message broadcast
     *
     * @param message The message to inform UI of some kind of change in
     * the app
     */
    override fun navigateTo(message: String) {
        // A substring match, so any message containing the refresh action triggers the update.
        if (message.contains("com.symerex.mobiconnect.REFRESH_UI")) {
            if (activity != null) {
                // Makes onCreateOptionsMenu run again, re-reading the preference for the toggle
                // icon.
                activity!!.invalidateOptionsMenu()
            }

            if (epgFragment != null) {
                epgFragment!!.scrollToTop()
            }

            if (landscapeGridFragment != null) {
                landscapeGridFragment!!.navigateTo(message)
            }
        }
    }

    /**
     * Show either the EPG view, or Landscape view, based on the argument
     * expected: To show the EPG View, expected is true, else if false is
     * received it will switch to landscape view mode
     *
     * @param isEpg whether to show the EPG View or the Landscape View
     */
    fun switchViewMode(isEpg: Boolean) {
        // Each call builds a fresh child and discards the previous one along with its state. The
        // fields change even when fragmentManager is null, in which case nothing is shown.
        if (isEpg) {
            // getTitle returns screenPath.
            screenPath = "Guide"
            epgFragment = EpgFragment()
            landscapeGridFragment = null
            epgFragment!!.listener = epgListener
            if (fragmentManager != null) {
                // This is the manager this fragment belongs to, not its child manager, so the
                // child replaces whatever sits in live_fragment_container there.
                val transaction = fragmentManager!!.beginTransaction()
                transaction.replace(R.id.live_fragment_container, epgFragment!!, EPG_VIEW_TAG)
                transaction.commit()
            }
        } else {
            screenPath = "Thumbnail Guide"
            landscapeGridFragment = LiveFragment()
            epgFragment = null
            if (fragmentManager != null) {
                val transaction = fragmentManager!!.beginTransaction()
                transaction.replace(R.id.live_fragment_container, landscapeGridFragment!!, LANDSCAPE_GRID_VIEW_TAG)
                transaction.commit()
            }
        }
    }

    /**
     * To refresh the EPG Data that is visible in view. This method call
     * should be invoked when the user triggers a change in EPG Mode.
     */
    fun refreshViews() {
        // [EPG Mode]
        if (epgFragment != null) {
            epgFragment!!.reloadIfReady()
        }

        // [Landscape Mode]
        if (landscapeGridFragment != null && landscapeGridFragment!!.dataSource != null) {
            // Resetting the position before onVisible makes the grid reload from the top.
            landscapeGridFragment!!.lastVisiblePosition = 0
            landscapeGridFragment!!.onVisible() // force refresh
        }
    }

    /**
     * Reset the EPG Mode to Default and hide its associated views.
     */
    fun resetEpgMode() {
        // Remove any EpgDmaTabListeners
        guideTabLayout?.removeOnTabSelectedListener(tabSelectedListener)
        // The manager is reset and then forced to Default, and the tabs are hidden, so no lineup
        // tab stays visible after the reset.
        epgDmaManager.reset()
        if (guideTabLayout != null) {
            guideTabLayout!!.visibility = View.GONE
        }
        epgDmaManager.mode = EpgDmaManager.EpgDmaMode.Default
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // The hint can arrive before the fragment is created, and this guard ignores it then.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            if (isVisibleToUser) {
                epgFragment?.onForegroundRefresh()
            } else {
                // Removes the pending refreshTask from the EPG child's handler so it stops
                // refreshing while off screen. Nothing happens when no EPG child exists.
                epgFragment?.handler?.removeCallbacks(epgFragment?.refreshTask)
            }
        }
    }

    override fun getTitle(): String {
        return screenPath
    }

    companion object {
        private const val EPG_VIEW_TAG = "EPG_VIEW_TAG"
        private const val LANDSCAPE_GRID_VIEW_TAG = "LANDSCAPE_GRID_VIEW_TAG"
        const val DEFAULT_INDEX = 0
    }
}
