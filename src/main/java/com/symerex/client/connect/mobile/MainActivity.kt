/*
 * Runs the mobile main screen: a tab pager whose adapter is the activity itself, a side menu
 * drawer, and hooks that keep EPG state, screen logging and the login session in step with tab
 * changes and the lifecycle. onCreate clears saved EPG preferences and registers the login
 * listener before the base setup runs. onStart creates or resets the session handler and, after a
 * pause of five minutes or more, asks attached tabs to refresh. onPageSelected switches the EPG
 * manager between Active and Inactive and logs the new screen. A logout while the activity lives
 * sends the user to MainShellActivity and finishes this activity.
 */
package com.symerex.client.connect.mobile

import android.view.Gravity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import alert.ErrorAlert
import app.di.DependencyComponent
import app.menu.MenuViewModel
import com.arvigwifi.tv.platform.R
import com.google.android.material.tabs.TabLayout
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ResultHandler
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.ui.CustomSwipeViewPager
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.mobile.epg.LiveFragment
import com.symerex.client.connect.mobile.movies.MoviesFragment
import com.symerex.client.connect.mobile.shows.ShowsFragment
import com.symerex.client.connect.mobile.ui.TabFragmentFactory
import com.symerex.client.connect.mobile.ui.TabItemStyler
import com.symerex.client.util.NetworkUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import interop.RxInterop
/**
 * Main activity of the android mobile app. It hosts the tab pager and the side menu
 * drawer, and handles the session, back navigation and screen logging.
 */
open class MainActivity : BaseMainActivity(), ViewPager.OnPageChangeListener {

    /**
     * Created on the first onStart and reused on later starts, where it is reset instead of
     * rebuilt.
     */
    private var sessionHandler: SessionHandler? = null
    /**
     * Read from the shared dependency container during construction, so AppManager.dependencies
     * must already hold a DependencyComponent when the activity is instantiated.
     */
    private val loginController: LoginController = (AppManager.dependencies as DependencyComponent).loginController
    @JvmField
    val epgDmaManager: EpgDmaManager = (AppManager.dependencies as DependencyComponent).epgDmaManager

    private lateinit var lifecycleCallbacks: ActivityLifecycleTracker

    /**
     * Copied from the pager's current item at the end of each onPageSelected.
     */
    var pagerPosition: Int = 0
    /**
     * Wall-clock millis of the last onPause. onStart uses it only while pausedMarker holds the
     * value onPause writes, and zeroes it afterwards, so the default marker of 0 skips the refresh
     * on the first start.
     */
    @JvmField
    var pausedAt: Long = 0
    // Allows for a check for valid value in the current pausedAt time
    @JvmField
    var pausedMarker: Int = 0

    /**
     * True for three seconds after a first back press; a second press inside that window exits,
     * and onResume clears it early.
     */
    private var backPressedOnce = false
    private var exitToast: Toast? = null

    override fun initServices() {
        //nothing to do for mobile
    }

    override fun getHomePath(): String {
        return getString(R.string.path_home)
    }

    override fun createPagerAdapter(): MainActivity {
        return this
    }

    /**
     * onPageSelected and onNewIntent dereference viewPager with !!, so these lookups must have run
     * first and the layout must contain both ids.
     */
    override fun initViews() {
        viewPager = findViewById<CustomSwipeViewPager>(R.id.landing_pager)
        tabLayout = findViewById<TabLayout>(R.id.tabs)
    }

    override fun isSwipeEnabled(): Boolean = false

    /**
     * drawerEnabled is set to true just above, so the drawer branch always runs; the layout must
     * supply menu_drawer and menu or the !! calls throw.
     */
    override fun setupTabs() {
        tabsInitialized = true
        drawerEnabled = true
        setupActionBar()
        if (drawerEnabled) {
            drawerLayout = findViewById(R.id.menu_drawer)
            drawerLayout!!.setScrimColor(resources.getColor(R.color.side_menu_scrim_color))
            menuLayout = findViewById(R.id.menu)
            menuLayout!!.setDrawerLayout(drawerLayout)
            drawerToggle = SettingsDrawerToggle(this, this, drawerLayout)
            drawerLayout!!.addDrawerListener(drawerToggle!!)
        }
        // Unregistered in onDestroy, so setupTabs must run before onDestroy or reading the
        // lateinit tracker there throws.
        lifecycleCallbacks = ActivityLifecycleTracker(this)
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Reset the epg mode preferences.
        val p = PreferencesManager.getInstance().editor
        // commit writes synchronously, so both keys are gone before super.onCreate runs.
        p.remove("pref_epg_mode_enabled").commit()
        p.remove("pref_first_visible_channel_id").commit()
        val model = ViewModelProvider(this).get<MenuViewModel>(MenuViewModel::class.java)
        model.menuItemsLive.observe(this, ScreenUpdateDispatcher(this, 0))
        // Paired with unregisterListener in onDestroy.
        loginController.registerListener(loginListener)

        super.onCreate(savedInstanceState)
        checkEula()
    }

    /**
     * The EULA check (the operator's enable_eula_check flag): until the EULA is accepted (on the active profile, or on
     * this device), the app-wide message warden shows its EULA overlay (message 0) over the main screen.
     */
    private fun checkEula() {
        // Returns without showing anything when the flag is off, when the active profile has
        // accepted, or when the device-level EULA_ACCEPTED preference is true; any one of these is
        // enough.
        val profileManager = (AppManager.dependencies as DependencyComponent).profileManager
        if (!FeatureFlags.enableEulaCheck || profileManager.getActiveProfileEulaStatus() ||
            PreferencesManager.getInstance().preferences.getBoolean("EULA_ACCEPTED", false)) {
            return
        }
        // The activity and the pending message id are handed to the warden before the transition,
        // so the state change finds both in place.
        val warden = MobileAppManager.messageWarden
        warden.machine.setActivity(this)
        warden.pendingIds.offer(0)
        warden.machine.transition("idleToShow")
    }

    public override fun onDestroy() {
        EventLogger.getInstance().logDebug("MainActivity", "onDestroy")
        // Clear out the session handler listener - it holds a reference to the activity, which needs to be cleaned up.
        if (sessionHandler != null) {
            sessionHandler!!.reset()
        }
        // The views are dropped and the cached tab fragments cleared; pagerAdapter!! throws if no
        // adapter was ever created.
        viewPager = null
        tabLayout = null
        this.pagerAdapter!!.fragments.clear()
        // The movie and show filter configs live on the classes, not on this instance, so they are
        // cleared here and the next activity starts without them.
        MoviesFragment.filterConfig = null
        ShowsFragment.filterConfig = null
        // Undoes the registrations made in setupTabs and onCreate.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        loginController.unregisterListener(loginListener)
        super.onDestroy()
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        val bundle: Bundle? = newIntent.extras
        // An intent carrying goto_featured jumps to the first page, and any other intent is
        // handled as a possible deep link; setIntent then keeps the new intent for later getIntent
        // calls.
        if (bundle != null && bundle.containsKey("goto_featured")) {
            viewPager!!.setCurrentItem(0)
            currentTab = 0
        } else {
            handleDeepLink(newIntent)
        }
        setIntent(newIntent)
    }

    public override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // left as default
    }

    @SuppressLint("NewApi")
    public override fun onPageScrollStateChanged(state: Int) {
        // left as default
    }

    public override fun onPageSelected(position: Int) {
        // Captures the previous screen name before currentTab changes, for the debug log below.
        val str = shortScreenName
        val tabPosition = pagerAdapter!!.getCount()
        // The page position is taken modulo the tab count, so with 5 tabs page 7 selects
        // classNames[2]; a tab count of zero would throw an ArithmeticException.
        currentTabClass = pagerAdapter!!.classNames.get(position % tabPosition)
        currentTab = position
        val gridFragment = supportFragmentManager.findFragmentByTag("LANDSCAPE_GRID_VIEW_TAG") as LiveFragment?
        EventLogger.getInstance().logDebug("MainActivity", "Tab selected: {} Previous tab: {}", shortScreenName, str)

        // EPG is Active only while the live container tab is shown, and ensureEpgMode runs before
        // that state change.
        if ("com.symerex.client.connect.mobile.epg.LiveContainerFragment" == currentTabClass) {
            ensureEpgMode()
            epgDmaManager.setState(EpgDmaManager.EpgState.Active)
        } else {
            epgDmaManager.setState(EpgDmaManager.EpgState.Inactive)
        }
        // On any tab change, a visible landscape live grid drops its items and its adapter is
        // notified.
        if (gridFragment != null && gridFragment.getUserVisibleHint()) {
            if (gridFragment.items.size > 0) {
                gridFragment.items.clear()
                gridFragment.adapter?.notifyDataSetChanged()
            }
        }
        pagerPosition = viewPager!!.getCurrentItem()

        // The logging context is reset before the screen view is logged: no current content, an
        // in-app referrer, and the new tab's name as the referrer title.
        EventLogger.getInstance().contentInfo.updateContentData(null)
        EventLogger.getInstance().referrerInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.IN_APP.getValue()
        EventLogger.getInstance().referrerInfo.ReferrerSourceTitle =
            (pagerAdapter!!.tabs.get(position % pagerAdapter!!.getCount()) as TabFragmentFactory.TabInfo).name
        logScreenView(getScreenName())

        // Show the network error alert when the device is offline.
        if (!viewsReady && !NetworkUtil.isConnected(applicationContext)) {
            ErrorAlert.ErrorAlertBuilder(ErrorType.NETWORK_ERROR).show()
        }
        // Reset the class member. It is used to determine if the network error reminder should trigger.
        viewsReady = false
    }

    override fun getScreenName(): String {
        // Returns the selected tab's own logging name, the activity's class name when that tab
        // isn't cached, or an empty string when no fragments exist. The tab is found by the index
        // of currentTabClass in classNames; an unknown class gives -1, which matches no fragment.
        val adapter = pagerAdapter
        if (adapter != null && adapter.fragments.values.size > 0) {
            val index = adapter.classNames.indexOf(currentTabClass)
            val tab = adapter.fragments.getOrDefault(index, null) as BaseTabFragment?
            if (tab != null) {
                return tab.getScreenNameForLogging()
            } else {
                return this.javaClass.getSimpleName()
            }
        }
        return ""
    }

    public override fun onBackPressed() {
        // Get a reference to the drawer layout.
        val drawer = drawerLayout
        // Check if the drawer is open.
        if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
            // Close the drawer.
            drawer.closeDrawers()
        } else {
            // A first press only shows the exit hint and opens a three-second window; a second
            // press inside it cancels the current toast and exits through the base handler.
            if (!backPressedOnce) {
                backPressedOnce = true
                // Display a toast telling the user to press the back button again to exit.
                exitToast = ToastHelper.show(
                    applicationContext,
                    (AppManager.dependencies as DependencyComponent).stringProvider.getString(
                        R.string.exit_with_back_key
                    )
                )
                // Set up a delayed handler for 3 seconds to reset the flag
                Handler().postDelayed({ backPressedOnce = false }, 3000)
            } else {
                // Cancel the toast again and exit the activity.
                val currentToast = ToastHelper.currentToast
                if (currentToast != null) {
                    currentToast.cancel()
                }
                ToastHelper.currentToast = null
                super.onBackPressed()
            }
        }
    }

    public override fun onPause() {
        super.onPause()
        // Records the pause time and sets the marker that lets onStart trust it.
        pausedAt = System.currentTimeMillis()
        pausedMarker = 39325
    }

    public override fun onResume() {
        // Clear the logged content data while one of the main tab screens is shown.
        if ("com.symerex.client.connect.mobile.epg.LiveContainerFragment" == currentTabClass ||
            "com.symerex.client.connect.mobile.tablet.FeaturedFragment" == currentTabClass ||
            "com.symerex.client.connect.mobile.shows.ShowsFragment" == currentTabClass ||
            "com.symerex.client.connect.mobile.movies.MoviesFragment" == currentTabClass ||
            "com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsContainerFragment" == currentTabClass) {
            EventLogger.getInstance().contentInfo.updateContentData(null)
        }
        super.onResume()
        EventLogger.getInstance().logDebug("MainActivity", "MainActivity: onResume(). {}", toString())
        // Back presses made before the pause don't count toward exiting.
        backPressedOnce = false

        // On the live tab, the live fragment is told it is visible again, but only when
        // ensureEpgMode returns true; the fragment is found by the index that adapter.indexOf
        // gives for path_live.
        if ("com.symerex.client.connect.mobile.epg.LiveContainerFragment" == currentTabClass) {
            if (ensureEpgMode()) {
                val adapter = pagerAdapter!!
                val currentFragment = adapter.fragments.getOrDefault(
                    adapter.indexOf(getString(R.string.path_live)), null
                ) as LiveFragment?
                currentFragment?.onVisible()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val now = System.currentTimeMillis()
        // If we have been paused for 5 minutes or more notify all added fragments to refresh.
        if (pausedMarker == 39325 && now - pausedAt >= 5 * 60 * 1000) {
            val adapter = pagerAdapter
            if (adapter != null) {
                // Only fragments that are currently attached are refreshed.
                for (tab in adapter.fragments.values as Iterable<BaseTabFragment>) {
                    if (tab.isAdded()) {
                        tab.onVisible()
                    }
                }
            }
        }

        val d = AppManager.dependencies as DependencyComponent
        // Every start leaves the handler reset with its login listener registered, whether it was
        // just built or already existed.
        if (sessionHandler == null) {
            sessionHandler = SessionHandler(this, d.getProfileManager(), d.getLoginController())
        } else {
            sessionHandler!!.reset()
        }
        val handler = sessionHandler!!
        handler.reset()
        handler.loginController.registerListener(handler.loginListener)
        val sessionIntent = handler.activity.intent
        // starting_for_new_session marks a start that must re-check the session; a missing intent
        // or missing extras count as false.
        val startingForNewSession = sessionIntent != null && sessionIntent.extras != null &&
            sessionIntent.extras!!.getBoolean("starting_for_new_session", false)
        // Normal path: any previous language subscription is disposed first so that only one stays
        // live, then non-null language changes are delivered on the main thread.
        if (!startingForNewSession && !handler.profileManager.isProfileSelectionNeeded()) {
            val disposable = handler.disposable
            if (disposable != null && !disposable.isDisposed) {
                disposable.dispose()
            }
            handler.disposable = RxInterop.toObservable(d.stringProvider.languageChanges.filter { it != null }.map { it!! })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResultHandler(handler, 3))
        } else {
            // New session, or profile selection needed: the selected flag is cleared, the extra is
            // removed so a later start takes the normal path, and the login listener is called
            // directly with the current login status.
            handler.profileManager.setProfileSelected(false)
            handler.activity.intent?.removeExtra("starting_for_new_session")
            if (handler.loginController.loginStatus === LoginStatus.LoggedIn) {
                handler.loginListener.onLoggedIn()
            } else {
                handler.loginListener.onLoggedOut()
            }
        }
        // pausedAt is zeroed once it has been used.
        pausedAt = 0
    }

    override fun refreshUI(newLocale: String) {
        val adapter = pagerAdapter
        if (adapter != null) {
            // Each cached tab is navigated with the new locale before the DVR tab is restyled.
            for (basa in adapter.fragments.values as Iterable<BaseTabFragment>) {
                basa.navigateTo(newLocale)
            }

            // Restyle the DVR tab for the new locale.
            val d = AppManager.dependencies as DependencyComponent
            val tabStyler = TabItemStyler(d.stringProvider, d.getProfileManager())
            val tabAdapter = pagerAdapter
            // Stops if the views or the adapter have already been released, as onDestroy does.
            if (tabAdapter == null || viewPager == null || tabLayout == null) return
            // Walks every tab index and restyles only tabs whose custom view has the dvr_tab id,
            // using the TabInfo at the same index.
            for (i in 0..<tabLayout!!.getTabCount()) {
                val tab = tabLayout!!.getTabAt(i)
                val v = if (tab == null) null else tab.customView
                if (v != null && R.id.dvr_tab == v.getId()) {
                    val info = tabAdapter.tabs.get(i)
                    tabStyler.styleTab(info, v, tabLayout!!)
                }
            }
        }
    }

    /**
     * Used in the onResume debug log.
     */
    public override fun toString(): String {
        return "Values=[mCurrentItem=$currentTab, mCurrentFragmentTag=$shortScreenName]"
    }

    /**
     * Adds the up arrow and the title on top of the base action bar setup; setupTabs calls this.
     */
    override fun setupActionBar() {
        super.setupActionBar()
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
        }
    }

    override fun getOnErrorListener(): ErrorAlert.ErrorTypeCallback {
        return ErrorAlert.ErrorTypeCallback { type ->
            // Only network errors are handled.
            if (type === ErrorType.NETWORK_ERROR) {
                onNetworkError()
            }
        }
    }

    /**
     * Registered with loginController in onCreate and removed in onDestroy; a logout starts
     * MainShellActivity and finishes this activity, and a login needs no action here.
     */
    private val loginListener: LoginListener = object : LoginListener {
        override fun onLoggedOut() {
            this@MainActivity.startActivity(Intent(applicationContext, MainShellActivity::class.java))
            this@MainActivity.finish()
        }

        override fun onLoggedIn() {
            // Nothing to do.
        }
    }

    companion object {

        @JvmField
        val initialState = 0

        @JvmField
        var sessionCount = 0
    }
}
