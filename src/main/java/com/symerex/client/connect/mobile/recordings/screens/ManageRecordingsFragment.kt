package com.symerex.client.connect.mobile.recordings.screens

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.arvigwifi.tv.platform.R
import com.google.android.material.tabs.TabLayout
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ScreenListener
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import com.symerex.client.connect.mobile.BaseTabFragment
import com.symerex.client.connect.mobile.ScreenUpdateDispatcher
import com.symerex.client.connect.mobile.playback.SwitchObserver
import com.symerex.client.connect.mobile.ui.TabFragmentFactory
import com.symerex.client.connect.mobile.ui.TabFragmentFactory.TabInfo
import com.symerex.client.connect.mobile.ui.MobilePagerAdapter
import com.symerex.client.connect.mobile.ui.TabsViewHolder
import com.symerex.client.connect.mobile.util.TabsUtils
import app.di.DependencyComponent
import app.recordings.ui.DownloadStatusObserver
import app.recordings.ui.QuotaObserver
import strings.StringProvider

/**
 * Two fixed tabs, Recorded and Scheduled, that share one ManageRecordingsViewModel scoped to this
 * fragment; the tab fragments fetch it through requireParentFragment.
 */
class ManageRecordingsFragment : BaseTabFragment() {
    inner class TabHeader(view: View, val tabController: TabsViewHolder) {
        val spinner: View = view.findViewById(R.id.spinner)
        val meterView: View = view.findViewById(R.id.recording_meter)
        val hoursUsedView: TextView = meterView.findViewById(R.id.recording_meter_unit_hours_used)
        val hoursAllottedView: TextView = meterView.findViewById(R.id.recording_meter_unit_hours_allotted)
    }

    private var tabs: List<TabInfo> = emptyList()
    var header: TabHeader? = null
    private lateinit var viewModel: ManageRecordingsViewModel

    val resourceProvider: StringProvider = (AppManager.dependencies as DependencyComponent).stringProvider

    override fun getTitle(): String? = screenPath

    override fun navigateTo(path: String?) {
        // no-op
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate, so the child tabs, which look it up from their own onCreateView,
        // always find it initialized.
        viewModel = ViewModelProvider(this)[ManageRecordingsViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ctx: Context = requireContext()
        val root: View = inflater.inflate(R.layout.screen_manage_recordings, container, false)
        // Matches the first tab, which is the one shown first; onPageSelected replaces it on each
        // tab change.
        screenPath = "Manage Recordings/Recorded"

        tabs = buildList {
            // Order here is the page order: index 0 is Recorded, index 1 is Scheduled, and
            // onPageSelected and onDeepLink index into this list.
            add(TabInfo(ctx.getString(R.string.recorded_tab_class), "recorded_tab_title", R.id.dvr_recorded_tab, ctx.getString(R.string.path_recorded), ctx.getString(R.string.new_path_recorded)).also {
                it.value = "Manage Recordings/Recorded"
            })
            add(TabInfo(ctx.getString(R.string.scheduled_tab_class), "scheduled_tab_title", R.id.dvr_scheduled_tab, ctx.getString(R.string.path_scheduled), ctx.getString(R.string.new_path_scheduled)).also {
                it.value = "Manage Recordings/Scheduled"
            })
        }

        val fragmentManager = childFragmentManager
        val factory = TabFragmentFactory<Fragment>(ctx, tabs)

        val tabsHolder = TabsViewHolder(root, fragmentManager, factory)
        header = TabHeader(root, tabsHolder)

        tabsHolder.tabLayout.tabMode = TabLayout.MODE_FIXED

        val adapter = MobilePagerAdapter(fragmentManager, factory)
        tabsHolder.viewPager.adapter = adapter
        // Tabs change only through the tab strip or deep links, not by swiping the pager.
        tabsHolder.viewPager.setSwipe(false)

        TabsUtils.setupTabs(R.layout.manage_recording_tab_item, tabsHolder.viewPager, tabsHolder.tabLayout, factory)
        tabsHolder.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                // Clears the content data of the page being left before the new screen view is
                // logged.
                EventLogger.getInstance().contentInfo.updateContentData(null)
                screenPath = tabsHolder.pagerAdapter.tabs[position].value
                (activity as ScreenListener).logScreenView(screenPath)
            }
        })

        // Observers are bound to the view lifecycle, so callbacks stop once the view and header
        // are gone.
        viewLifecycleOwner.let { lifecycleOwner ->
            viewModel.downloadStatus.observe(lifecycleOwner, DownloadStatusObserver(this, 0))
            viewModel.usageSummary.observe(lifecycleOwner, QuotaObserver(this, 0))
            viewModel.loadingStatus.observe(lifecycleOwner, ScreenUpdateDispatcher(this, 2))
            viewModel.errorState.observe(lifecycleOwner, SwitchObserver(this, 2))
            viewModel.showUpgradeToast.observe(lifecycleOwner, DownloadStatusObserver(this, 1))
            viewModel.quota.observe(lifecycleOwner, QuotaObserver(this, 1))
        }
        return root
    }

    override fun onDestroyView() {
        // Cleared before super so onDeepLink after the view is gone finds no holder and does
        // nothing.
        header = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including coming back from another screen.
        viewModel.onScreenEntered()
    }

    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        EventLogger.getInstance().logDebug("ManageRecordings", "User Visible Hint = $visible")
    }

    override fun onDeepLink(path: String?) {
        // A path the adapter does not know gives -1 and leaves the current tab as it is.
        header?.tabController?.let { tabs ->
            val index = tabs.pagerAdapter.indexOf(path ?: return)
            if (index > -1) {
                tabs.viewPager.setCurrentItem(index)
            }
        }
    }
}
