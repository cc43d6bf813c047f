/*
 * Shows the device's launchable apps as leanback rows, loaded from a bound LaunchItemsManager
 * service. onCreate builds the shared rows adapter and binds the service. On connection the
 * fragment loads the list and registers for invalidation broadcasts, each of which triggers
 * another load. A load fetches apps on an IO thread, then on the main thread drops excluded
 * packages, pulls out featured ones, sorts the rest and writes the rows into the adapter. A child
 * BrowseAllFragment, added or reattached in onViewCreated, displays that adapter, and onDestroy
 * undoes the registration and the binding.
 */
package com.symerex.client.connect.tv.launcher.apps.ui

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import app.browse.BrowseAllFragment
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.tv.launcher.apps.AppItem
import com.symerex.client.connect.tv.launcher.apps.AppItemComparator
import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import app.di.DependencyComponent
import app.catchup.ItemClickListener
import presenters.LeanbackPresenters
import app.tv.ui.InlinePresenter
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.Single
import rx.schedulers.Schedulers

/**
 * Renders the list of launchable apps on the device.
 */
class AppsFragment : BaseMenuFragment() {

    /**
     * Casts AppManager.dependencies when the fragment is constructed, so any other dependency type
     * throws ClassCastException at instantiation.
     */
    val stringProvider = (AppManager.dependencies as DependencyComponent).stringProvider
    /**
     * Created in onCreate and handed to the child BrowseAllFragment; loadApps replaces its rows,
     * and results arriving while it is null are discarded.
     */
    private var rowsAdapter: ArrayObjectAdapter? = null
    /**
     * The in-flight load; loadApps cancels it before starting another, so an older result cannot
     * overwrite a newer list.
     */
    private var subscription: Subscription? = null
    /**
     * Set by the service connection; null before connection and after disconnection, and loadApps
     * returns early while it is null.
     */
    var launchItemsManager: LaunchItemsManager? = null
    /**
     * Records the bindService result so that onDestroy unbinds only after a successful bind.
     */
    private var isBound = false
    private val appPresenter = AppItemLeanbackPresenter()
    /**
     * Reloads the whole list on every invalidation broadcast; it is registered only after the
     * service connects.
     */
    private val appBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            EventLogger.getInstance().logDebug("Apps", "Received App Invalidation Broadcast")
            loadApps(this@AppsFragment)
        }
    }
    private val itemViewListener = ItemClickListener(this, 1)

    companion object {
        private const val DEFAULT_INDEX = 0
        // Takes the fragment explicitly and reaches its manager, subscription, adapter and
        // presenter through it.
        private fun loadApps(appsFragment: AppsFragment) {
            EventLogger.getInstance().logDebug("Apps", "Loading apps...")

            val manager = appsFragment.launchItemsManager ?: return

            appsFragment.subscription?.unsubscribe()

            // defer delays the manager.apps() call until subscription, and subscribeOn places that
            // subscription, and therefore the call, on the IO scheduler.
            appsFragment.subscription = Single
                .defer { manager.apps() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { apps ->
                        EventLogger.getInstance().logDebug("Apps", "Loaded Apps: $apps")

                        var index = DEFAULT_INDEX

                        // A detached fragment has no context, so the result is dropped.
                        val context = appsFragment.context ?: return@subscribe

                        // Copied into a mutable set so excluded and featured entries can be
                        // removed from it; equal items collapse into one.
                        val appsToDisplay: MutableSet<AppItem> = apps!!.toMutableSet()

                        val resources = appsFragment.requireContext().resources
                        val blacklistedAppPackages =
                            resources.getStringArray(R.array.launcher_app_blacklist)

                        val featuredAppOrder =
                            resources.getStringArray(R.array.launcher_featured_app_order)

                        val featuredAppItems = mutableListOf<AppItem>()
                        // Keys each item by package name and drops items without a component; when
                        // two items share a package, associateBy keeps only the last, so only that
                        // item is removed below.
                        appsToDisplay.associateBy {
                            it.intent?.component?.packageName
                        }.filterKeys { it != null }.let { appMap ->
                            // Separate out blacklisted apps
                            blacklistedAppPackages.forEach { blacklistedAppPackageName ->
                                appMap[blacklistedAppPackageName]?.let { blacklistedAppItem ->
                                    appsToDisplay.remove(blacklistedAppItem)
                                }
                            }

                            // Separate out featured apps
                            featuredAppOrder.forEach { featuredPackageName ->
                                appMap[featuredPackageName]?.let { launchItem ->
                                    appsToDisplay.remove(launchItem)
                                    // Featured order follows the resource array, not the app list:
                                    // the array [b, a] with both installed gives the row b, a, and
                                    // uninstalled names are skipped.
                                    featuredAppItems.add(launchItem)
                                }
                            }
                        }

                        // Sort the app items
                        val sortedAppItems = appsToDisplay.toMutableList()
                            .sortedWith(AppItemComparator())

                        // Filter out our own app.
                        val appPackageName = context.packageName
                        // Items with no component are kept, because Kotlin's nullable equals
                        // returns false when comparing null to a non-null name.
                        val appItemsToDisplay =
                            sortedAppItems
                                .filter { !it.intent?.component?.packageName.equals(appPackageName, ignoreCase = true) }

                        // Create the rows.
                        val rowsToDisplay = mutableListOf<ListRow>()
                        // The featured row exists only if at least one featured package was found,
                        // and it takes row id 0.
                        if (featuredAppItems.isNotEmpty()) {
                            val featuredAppsAdapter =
                                ArrayObjectAdapter(appsFragment.appPresenter)

                            featuredAppsAdapter.setItems(featuredAppItems, null)

                            val headerItem =
                                HeaderItem(appsFragment.stringProvider.getString(R.string.tv_featured_apps_section_title))
                            val listRow = ListRow(0L, headerItem, featuredAppsAdapter)

                            rowsToDisplay += listRow

                        }

                        // Ten apps give rows of 4, 4 and 2 with ids 1, 2 and 3. Only the first row
                        // gets the section header, so the rows read as one block, and an empty
                        // list adds no rows.
                        appItemsToDisplay
                            .chunked(4) // Chunk into groups of four.
                            .forEachIndexed { rowIndex, appChunk ->
                                val allAppsChunkAdapter =
                                    ArrayObjectAdapter(appsFragment.appPresenter)
                                allAppsChunkAdapter.setItems(appChunk, null)

                                val headerItem = if (rowIndex == 0) {
                                    HeaderItem(appsFragment.stringProvider.getString(R.string.tv_all_apps_section_title))
                                } else null
                                val listRow =
                                    ListRow(rowIndex + 1L, headerItem, allAppsChunkAdapter)

                                rowsToDisplay += listRow
                            }

                        // With no DiffCallback the adapter replaces all rows at once. On error
                        // nothing here runs, so the previous rows stay.
                        appsFragment.rowsAdapter?.setItems(rowsToDisplay, null)
                    },
                    { error ->
                        EventLogger.getInstance()
                            .logError("Apps", "ERROR: Unable to load apps. (${error})")
                    }
                )
        }
    }

    fun getSectionKey(): String {
        return "APPS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val presenter = ClassPresenterSelector()

        // Every ListRow is drawn by an InlinePresenter that shares a fresh RecycledViewPool.
        presenter.addClassPresenter(
            ListRow::class.java,
            InlinePresenter(RecyclerView.RecycledViewPool())
        )
        LeanbackPresenters.checkNotNull(presenter)

        rowsAdapter = ArrayObjectAdapter(presenter)
        // BIND_AUTO_CREATE starts the service if needed. The context must be attached at this
        // point, or the assertion throws.
        isBound = context!!.bindService(
            Intent(context, LaunchItemsManager::class.java),
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fm = childFragmentManager

        // After a restore, the child manager already holds the browse fragment, so it is given
        // this instance's new adapter and listener instead of adding a second copy.
        val restoredFragment = fm.findFragmentByTag("LeanbackAppsFragment")
        if (restoredFragment != null) {
            (restoredFragment as? BrowseAllFragment)?.let {
                it.adapter = rowsAdapter
                it.setOnItemViewClickedListener(itemViewListener)
            }
            return
        }

        val leanbackFragment = BrowseAllFragment()
        leanbackFragment.title = stringProvider.getString(R.string.apps_menu)
        leanbackFragment.adapter = rowsAdapter
        leanbackFragment.setOnItemViewClickedListener(itemViewListener)

        // The tag used here is the one the restore lookup above searches for.
        fm.beginTransaction().apply {
            replace(R.id.module_fragment_container, leanbackFragment, "LeanbackAppsFragment")
            commit()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Supplies module_fragment_container, the slot the browse fragment is placed into.
        return inflater.inflate(R.layout.module_container_layout, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver the connection may have registered, so broadcasts stop reaching
        // a destroyed fragment.
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(appBroadcastReceiver) }
        if (isBound) {
            context?.unbindService(serviceConnection)
            isBound = false
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            // Assumes the service runs in this process and returns its LocalBinder; any other
            // binder throws here.
            val b = service as LaunchItemsManager.LocalBinder
            launchItemsManager = b.manager
            EventLogger.getInstance().logDebug("Apps", "Apps Service Connected.")

            // Load initial list of apps.
            loadApps(this@AppsFragment)

            // Register for App list invalidation broadcasts.
            LocalBroadcastManager.getInstance(context ?: return)
                .registerReceiver(appBroadcastReceiver, IntentFilter("LaunchItemsManager.APP_LIST_INVALIDATED"))
        }

        // Clearing the manager makes later loads return early until the service reconnects.
        override fun onServiceDisconnected(componentName: ComponentName) {
            launchItemsManager = null
            EventLogger.getInstance().logDebug("Apps", "Apps Service Disconnected.")

            // Unregister the app broadcast receiver.
            context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(appBroadcastReceiver) }
        }

    }
}
