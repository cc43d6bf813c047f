/*
 * Builds the main navigation menu for TV and mobile and keeps it up to date. A starting list is
 * read once from the main_nav client config entry, or from the device defaults, then filtered to
 * known ids and display elements and deduplicated. loadMenuItems adjusts that list for DVR
 * support, login state, UX mode and the timed olympics and comedy entries. updateMenuItems
 * publishes the result to menuItems and the listener only when it differs. Recording quota
 * changes, client config updates and a timer aimed at the next ribbon start or end time all lead
 * back to recomputing or rescheduling, and clean() releases those subscriptions.
 */
package com.symerex.client.connect.core.menu

import app.di.DependencyComponent

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import java.util.SortedSet
import java.util.concurrent.TimeUnit
import rx.Subscription
import org.json.JSONException
import rx.schedulers.Schedulers

/**
 * Each dependency defaults to the instance held by AppManager.dependencies, cast to
 * DependencyComponent, so tests or callers can pass their own.
 */
internal class MenuModel(
    private val clientConfig: ClientConfig = (AppManager.dependencies as DependencyComponent).clientConfig,
    private val recordingManager: RecordingManager = (AppManager.dependencies as DependencyComponent).recordingManager,
    private val loginController: LoginController = (AppManager.dependencies as DependencyComponent).loginController,
    private val profileManager: ProfileManager = (AppManager.dependencies as DependencyComponent).profileManager
) {
    companion object {
        private const val TAG = "MenuModel"

        /** A failed menu load is logged; the menu keeps what it had. */
        @JvmStatic
        fun onLoadError(error: Throwable) {
            EventLogger.getInstance().logError(TAG, "Error loading the menu: $error")
        }

        /**
         * Seconds added after the earliest ribbon timestamp before refreshing, so the refresh
         * lands just past the boundary that showMenuOption checks.
         */
        private const val REFRESH_DELAY_SECONDS = 5

        // Skip 5 days
        private const val SKIP_DURATION_SECONDS = 432000
    }

    /**
     * Uses the RxJava 1 Subscription type because getQuotaChangePublisher is subscribed with the
     * rx API, while the config and timer handles are RxJava 3 Disposables.
     */
    private var quotaChangeSubscription: Subscription? = null
    private var configChangeDisposable: Disposable? = null


    /**
     * Pending menu refresh timers from startRefreshInterval; a timer removes itself when it fires,
     * and clearRefreshMenuDisposablesList disposes whatever is still here.
     */
    private val disposableList = ArrayList<Disposable>()
    /**
     * Only read when DEBUG_RANDOM_CONFIGURATIONS is true, in place of the config-driven menu.
     */
    private val randomConfigs = listOf(
        listOf(MenuItem("shows", "icon"), MenuItem("movies", "icon")),
        listOf(MenuItem("dvr", "icon"), MenuItem("search", "icon")),
        listOf(
            MenuItem("guide", "label"),
            MenuItem("home", "label"),
            MenuItem("shows", "icon")
        ),
        listOf(MenuItem("home", "label"), MenuItem("shows", "icon")),
        listOf(
            MenuItem("guide", "label"),
            MenuItem("shows", "icon"),
            MenuItem("dvr", "icon")
        )
    )

    var listener: Listener? = null

    var menuItems: List<MenuItem> = emptyList()
        private set

    /**
     * Declared before the init block on purpose: Kotlin runs initializers in source order, and
     * init calls updateMenuItems, which reads this list through loadMenuItems. It is computed
     * once, so later refreshes reuse this starting list and only reapply the dynamic rules.
     */
    private val initialMenuItems: List<MenuItem> = loadValidStartingConfiguration()

    /**
     * The listener is still null while this runs, so the first menu is only assigned to menuItems;
     * callers must read menuItems after construction rather than wait for a callback.
     */
    init {
        if (DEBUG_RANDOM_CONFIGURATIONS) {
            menuItems = getRandomConfiguration()
        } else {
            updateMenuItems()
            clearRefreshMenuDisposablesList()
            validateAndTriggerRefreshInterval()
            subscribeToRecordingQuotaChanges()
            subscribeToClientConfigChange()
        }
    }

    private fun clearRefreshMenuDisposablesList() {
        if (disposableList.isNotEmpty()) {
            disposableList.forEach { disposable ->
                EventLogger.getInstance().logInfo(TAG, "Disposing Refresh Menu Disposable")
                disposable.dispose()
            }
            disposableList.clear()
        }
    }

    private fun disposeConfigChangeDisposable() {
        // The handle is cleared only when it was still live; an already disposed handle is left in
        // place and simply replaced by the next subscription.
        if (configChangeDisposable != null && !configChangeDisposable!!.isDisposed()) {
            configChangeDisposable?.dispose()
            configChangeDisposable = null
        }
    }

    private fun getDefaultConfiguration(): List<MenuItem> {
        return if (AppManager.isTvDevice) {
            tvDefaultMenuItems
        } else {
            mobileDefaultMenuItems
        }
    }

    /**
     * Gets the list of Config keys for menu items required to be added to the main nav
     */
    private fun getListOfMenuItemConfigs(): List<String> {
        return listOf("comedy_menu", "olympics_menu")
    }

    private fun getRandomConfiguration(): List<MenuItem> {
        return randomConfigs.random()
    }

    private fun isDvrSupported(): Boolean {
        // DVR counts as supported only when recordings are enabled by feature flag and the quota
        // type is not ZERO, which is why quota changes trigger a menu rebuild.
        return (FeatureFlags.enableRecordings && recordingManager.getQuotaType() != QuotaType.ZERO).also {
            log("isDvrEnabled? $it")
        }
    }

    /**
     * Order-sensitive comparison using MenuItem's equals, so the same items in a new order count
     * as a change.
     */
    private fun isSame(list: List<MenuItem>, other: List<MenuItem>): Boolean {
        if (list.size != other.size) return false
        for (i in other.indices) {
            if (list[i] != other[i]) {
                return false
            }
        }

        return true
    }

    private fun isValidDisplayConfig(config: String): Boolean {
        return config == "icon" || config == "label"
    }

    private fun isValidId(id: String): Boolean {
        // search and settings are accepted only on TV, and any id not listed, such as olympic or
        // comedy, is rejected, so those never reach initialMenuItems.
        return when (id) {
            "movies",
            "dvr",
            "home",
            "guide",
            "shows" -> true

            "search",
            "settings" -> {
                AppManager.isTvDevice
            }

            "apps",
            "netflix" -> false

            else -> false
        }
    }

    private fun loadClientConfigMenuItems(): List<MenuItem> {
        // getTyped fills MainNavConfiguration from the main_nav entry; each of its lists may be
        // null.
        val mainNavConfiguration = clientConfig.getTyped(
            MainNavConfiguration::class.java,
            "main_nav"
        ) as MainNavConfiguration

        val items = when {
            // On TV a lite or bte1 list is used only when that UX mode is active and its list is
            // non-empty; otherwise the plain tv list applies. Mobile always uses the mobile list.
            AppManager.isTvDevice -> when {
                profileManager.getUXMode() == "lite" &&
                        StringUtils.isNotEmpty(mainNavConfiguration.tv_lite) -> {
                    mainNavConfiguration.tv_lite
                }

                profileManager.isBte1UXMode() &&
                        StringUtils.isNotEmpty(mainNavConfiguration.tv_bte1) -> {
                    mainNavConfiguration.tv_bte1
                }

                else -> {
                    mainNavConfiguration.tv
                }
            }


            else -> mainNavConfiguration.mobile
        }

        // A missing list becomes empty, which makes loadValidStartingConfiguration fall back to
        // the defaults.
        return items ?: emptyList()
    }

    private fun loadMenuItems(): List<MenuItem> {
        // Decisions below check the starting ids, not the working list, so items removed or added
        // here do not change later checks.
        val initialIds = initialMenuItems.map { item -> item.id }.toSet()

        var items = initialMenuItems.toMutableList()

        var isDvrEnabled = isDvrSupported()
        // Example: recordings enabled with a non-ZERO quota but no dvr in the config gives hasDvr
        // false, so isDvrEnabled is also reset and settings may be added on TV.
        val hasDvr = isDvrEnabled && "dvr" in initialIds
        if (!hasDvr) {
            // Only add DVR back if both the configuration has it and isDvrSupported() is enabled.
            isDvrEnabled = false
            log("Removing DVR tab...")
            items.removeAll {
                it.id == "dvr"
            }
        }

        if (AppManager.isTvDevice) {
            // If TV device
            // DVR enabled, then remove SETTINGS
            // DVR disabled, then add settings if not in initialIds
            var shouldAddSettings = false
            if (!isDvrEnabled) {
                shouldAddSettings = "settings" !in initialIds
            } else {
                items.removeAll { it.id == "settings" }
            }

            // If not logged in, signed-in screen
            if (loginController.loginStatus != LoginStatus.LoggedIn) {
                items.removeAll {
                    it.id == "dvr" || it.id == "settings"
                }
                items.add(MenuItem("signin", "label"))
                shouldAddSettings = false
            }

            // In Normal UX mode, add search if it is missing
            if ("search" !in initialIds && profileManager.isNormalUxMode()) {
                items.add(MenuItem("search", "icon"))
            }

            if (shouldAddSettings) {
                // Inserts before the current last item. Example: [home, guide, shows, search]
                // becomes [home, guide, shows, settings, search].
                items.add(items.size - 1, MenuItem("settings", "icon"))
            }

            if ("Notification" in initialIds) {
                items.removeAt(items.indexOfFirst { it.id == "Notification" })
            }

            // showMenuOption checks the config key, UX mode and time window; getString throws
            // JSONException if display_element is missing.
            if ("olympic" !in initialIds) {
                //add the Olympics ribbon if configured
                if (showMenuOption("olympics_menu")) {
                    val menuConfig = clientConfig.getJSONObject("olympics_menu")
                    val displayElement = menuConfig.getString("display_element")
                    val olympicsMenu = MenuItem("olympic", displayElement)
                    setItemPosition(items, olympicsMenu, "olympics_menu")
                }
            }

            // Add comedy tab to menu if not present
            if ("comedy" !in initialIds) {
                // add the comedy tab if configured
                if (showMenuOption("comedy_menu")) {
                    val menuConfig = clientConfig.getJSONObject("comedy_menu")
                    val displayElement = menuConfig.getString("display_element")
                    val comedyMenu = MenuItem("comedy", displayElement)
                    setItemPosition(items, comedyMenu, "comedy_menu")
                }
            }

        } else {
            // Mobile
            val shouldAddHome = "home" !in initialIds
            // Mobile ignores the TV rules above and only ensures home is the first item.
            setUpHomeIfMissingForMobile(items, shouldAddHome)
        }

        return items
    }

    private fun loadValidStartingConfiguration(): List<MenuItem> {
        var items = loadClientConfigMenuItems()

        // An empty config list, whether absent or filtered empty upstream, means the device
        // defaults are used instead.
        if (items.isEmpty()) {
            items = getDefaultConfiguration()
        }

        // Filter out any *invalid* or unknown menu items
        items = items.filter { item ->
            isValidId(item.id) && isValidDisplayConfig(item.display_element)
        }

        // Normalize the items so that any item that needs to be an icon is an icon
        items = items.map { item ->
            if ("label".equals(item.display_element, true) && supportsLabel(item.id)) {
                item
            } else {
                MenuItem(item.id, "icon")
            }
        }

        // Filter out any duplicates
        items = items.distinctBy { it.id }

        return items
    }

    private fun log(message: String) {
        EventLogger.getInstance().logDebug(TAG, message)
    }

    private fun removeDisposable(disposable: Disposable?) {
        if (disposable != null) {
            disposable.dispose()
        }
        // Removing a handle that is not in the list, or null, leaves the list unchanged.
        disposableList.remove(disposable)
    }

    /**
     * Adjusts the menu item positions using the values configured for position_before & position_after.
     * Priority is given to position_before if both are configured.
     */
    private fun setItemPosition(menuItems: MutableList<MenuItem>, item: MenuItem, configKey: String) {
        val menuConfig = clientConfig.getJSONObject(configKey)
        // optString yields an empty string when the key is absent, which the checks below treat as
        // unset.
        val positionBefore = menuConfig.optString("position_before")
        val positionAfter = menuConfig.optString("position_after")

        val positionBeforeIndex = menuItems.indexOfFirst { it.id == positionBefore }
        val positionAfterIndex = menuItems.indexOfFirst { it.id == positionAfter }

        when {
            // Example: with [home, guide, shows] and position_before guide, the item goes to index
            // 1; with only position_after guide it goes to index 2. An id not found in the list
            // falls through to the next rule, and the item is finally appended.
            positionBefore.isNotEmpty() && StringUtils.isNotBlank(positionBefore) && positionBeforeIndex > -1 -> menuItems.add(positionBeforeIndex, item)
            positionAfter.isNotEmpty() && StringUtils.isNotBlank(positionAfter) && positionAfterIndex > -1 -> menuItems.add(positionAfterIndex + 1, item)
            else -> menuItems.add(item)
        }
    }

    private fun setUpHomeIfMissingForMobile(list: MutableList<MenuItem>, shouldAddHome: Boolean) {
        if (!shouldAddHome) {
            return
        }

        list.add(0, MenuItem("home", "label"))
    }

    private fun shouldStartMenuRefreshTimer(availableStartTime: Long, currentTimeStamp: Long): Boolean {
        // Compares the gap between the earliest future timestamp and now against the skip window;
        // a gap of exactly SKIP_DURATION_SECONDS does not start a timer.
        return (availableStartTime - currentTimeStamp) < SKIP_DURATION_SECONDS
    }

    @Throws(JSONException::class)
    private fun showMenuOption(pcdConfigKey: String): Boolean {
        if (clientConfig.hasKey(pcdConfigKey) && profileManager.isNormalUxMode() && ContentUtils.usePcdHomeScreen()) {
            val currentTime = TimeUtils.currentTimeSeconds()
            val startGMTTime = clientConfig.getJSONObject(pcdConfigKey).getLong("start_time")
            val endGMTTime = clientConfig.getJSONObject(pcdConfigKey).getLong("end_time")

            // The window opens one second after start_time and includes end_time: with start 1000,
            // now 1000 gives false and now 1001 gives true.
            if ((startGMTTime + 1) <= currentTime && currentTime <= endGMTTime) {
                return true
            }
        }

        return false
    }

    private fun startRefreshInterval(timeStampsSet: SortedSet<Long>) {
        //Getting the first element as well as adding additional seconds to the value.
        val refreshDelay = (timeStampsSet.first() + REFRESH_DELAY_SECONDS) - TimeUtils.currentTimeSeconds()
        //Refreshing Menu items.
        var disposable: Disposable? = null
        // interval would fire every refreshDelay seconds, but the first tick disposes this
        // subscription, so it acts as a one-shot timer on the computation scheduler.
        disposable = Observable.interval(refreshDelay, refreshDelay, TimeUnit.SECONDS, io.reactivex.rxjava3.schedulers.Schedulers.computation())
            .subscribe { _ ->
                EventLogger.getInstance().logWarn(TAG, "Refreshing Menu Items")
                // The refresh runs first, then validateAndTriggerRefreshInterval schedules the
                // next timer from fresh timestamps, and only then is this tick's own handle
                // removed, so the new timer's entry stays in the list.
                updateMenuItems()
                //Re-validate once the refresh Interval is triggered. Because of new timestamps.
                validateAndTriggerRefreshInterval()
                removeDisposable(disposable)
            }

        // The handle is set once subscribe returns; the first tick comes at least
        // REFRESH_DELAY_SECONDS later, so the lambda never sees null.
        disposableList.add(disposable!!)
    }

    private fun subscribeToClientConfigChange() {
        // Disposes any earlier subscription first, so repeated calls keep only one listener on
        // config updates.
        disposeConfigChangeDisposable()

        configChangeDisposable =
            clientConfig.getUpdates().subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .subscribe({ status ->
                    if (status) {
                        EventLogger.getInstance().logInfo(TAG, "Detected change in Config")
                        //Detected Change In Config, clearing Disposables and re validating
                        clearRefreshMenuDisposablesList()
                        validateAndTriggerRefreshInterval()
                    }
                }, {
                    EventLogger.getInstance().logError(TAG, "Error on config change: $it")
                }, Functions.EMPTY_ACTION)
    }

    private fun subscribeToRecordingQuotaChanges() {
        // Any earlier subscription is dropped first, so only one remains active.
        quotaChangeSubscription?.unsubscribe()
        quotaChangeSubscription =
            recordingManager.getQuotaChangePublisher()
                .observeOn(Schedulers.io())
                .subscribe(
                    {
                        EventLogger.getInstance().logDebug(TAG, "Quota Change: $it")
                        // Runs on an io thread, so onMenuItemsChanged may be called off the main
                        // thread.
                        updateMenuItems()
                    },
                    {
                        EventLogger.getInstance().logError(TAG, "Error on quota change: $it")
                    }
                )
    }

    private fun supportsLabel(id: String): Boolean {
        return when (id) {
            // Netflix can't support label
            "netflix" -> false
            else -> true
        }
    }

    private fun updateMenuItems() {
        val items = if (!DEBUG_RANDOM_CONFIGURATIONS) {
            loadMenuItems()
        } else {
            getRandomConfiguration()
        }

        // The listener is skipped when the new list equals the current one, so repeated triggers
        // with no real change do not notify receivers.
        if (!isSame(items, menuItems)) {
            menuItems = items

            listener?.onMenuItemsChanged(items)
        }
    }

    /**
     * Checks availability and validity of Menu Timestamps.
     *
     * Triggers a timer , which starts if all the below
     * conditions are met.
     * 1.All of the Timestamps available must be in future.(After the time of current)
     * 2.The Earliest Timestamps is no greater than 5 days.(whether it is start time / end time)
     */
    private fun validateAndTriggerRefreshInterval() {
        // Each key names a config object that must carry start_time and end_time; getLong throws
        // JSONException if either is missing.
        val menuTimeStampConfigKeys = getListOfMenuItemConfigs()

        //Current Timestamp
        val currentTimeStamp = TimeUtils.currentTimeSeconds()

        //Time stamps Set
        val timeStampsSet = hashSetOf<Long>()

        // Gets all timestamps from menu options and populates them into a Set.
        menuTimeStampConfigKeys.forEach { configKey ->
            if (!clientConfig.hasKey(configKey)) return@forEach

            //Getting time stamps.
            val ribbonStartTime = clientConfig.getJSONObject(configKey).getLong("start_time")
            val ribbonEndTime = clientConfig.getJSONObject(configKey).getLong("end_time")

            // Only timestamps still ahead of now are kept, and the set merges equal values, so a
            // ribbon already past its end adds nothing.
            if (ribbonStartTime > currentTimeStamp) timeStampsSet.add(ribbonStartTime)
            if (ribbonEndTime > currentTimeStamp) timeStampsSet.add(ribbonEndTime)

        }

        // With no future start or end time collected, pending timers are disposed and none is
        // scheduled.
        if (!StringUtils.isNotEmpty(timeStampsSet)) {
            EventLogger.getInstance().logWarn(TAG, "No valid time stamps")
            clearRefreshMenuDisposablesList()
            return
        }

        val timeStampsSortedSet = timeStampsSet.toSortedSet()
        // The earliest upcoming start or end time decides both whether a timer starts and when it
        // fires.
        val availableStartTime: Long = timeStampsSortedSet.first()

        if (shouldStartMenuRefreshTimer(availableStartTime, currentTimeStamp)) {
            startRefreshInterval(timeStampsSortedSet)
        } else {
            EventLogger.getInstance().logInfo(TAG, "Menu Refresh interval is more than 5 days")
        }

    }


    /**
     * Call when the model is discarded: it drops the listener and stops quota, config and timer
     * callbacks. A later refresh would need a new MenuModel.
     */
    fun clean() {
        listener = null
        quotaChangeSubscription?.unsubscribe()
        disposeConfigChangeDisposable()
        clearRefreshMenuDisposablesList()
    }

    /**
     * Listener to broadcast menu changes to receivers of this model.
     */
    interface Listener {
        /**
         * Called whenever the menu items have changed.
         * @param items Current list of menu items
         */
        fun onMenuItemsChanged(items: List<MenuItem>)
    }

    /**
     * Target type for clientConfig.getTyped on main_nav; the property names match the keys read,
     * and each list stays null when its key is absent.
     */
    class MainNavConfiguration {
        var mobile: List<MenuItem>? = null
        var tv: List<MenuItem>? = null
        var tv_lite: List<MenuItem>? = null
        var tv_bte1: List<MenuItem>? = null
    }

}

/**
 * When true, init and updateMenuItems pick from randomConfigs and no subscriptions or timers are
 * set up.
 */
private const val DEBUG_RANDOM_CONFIGURATIONS = false

/**
 * TV fallback when main_nav gives no items; apps, netflix, olympic and comedy fail isValidId and
 * are dropped, leaving home, guide, shows and movies as labels and dvr, settings and search as
 * icons.
 */
internal val tvDefaultMenuItems = listOf(
    MenuItem("home", "label"),
    MenuItem("guide", "label"),
    MenuItem("shows", "label"),
    MenuItem("movies", "label"),
    MenuItem("apps", "label"),
    MenuItem("dvr", "icon"),
    MenuItem("netflix", "icon"),
    MenuItem("settings", "icon"),
    MenuItem("search", "icon"),
    MenuItem("olympic", "label"),
    MenuItem("comedy", "label")
)

/**
 * Mobile fallback when main_nav gives no mobile items; every id here passes isValidId on mobile.
 */
internal val mobileDefaultMenuItems = listOf(
    MenuItem("home", "label"),
    MenuItem("guide", "label"),
    MenuItem("shows", "label"),
    MenuItem("movies", "label"),
    MenuItem("dvr", "icon")
)
