/*
 * Groups the app's startup and shutdown steps as small AppTask objects, each of which does one
 * setup job in run(). SequentialTasks runs them in order on the calling thread, and ParallelTasks
 * runs them on the shared backgroundExecutor and waits for all of them. Most tasks reach shared
 * state through the AppManager singleton and its dependency graph, cast to DependencyComponent, so
 * they rely on InitAppComponents having published that graph first. FeatureGatedTask subclasses do
 * nothing while multi-vid is on and no vid is selected. InitVidSelectedHandler then waits for the
 * selection and runs OnVidSelectedTask, which repeats those gated steps, including the shared
 * initVendingManager.
 */
package com.symerex.client.connect.core

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.ProcessLifecycleOwner
import appcontext.AppContextHolder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.extensions.AppExtensionRegistry
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.lifecycle.ActivityLifecycleFilter
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.lifecycle.AppStartupSequence
import com.symerex.client.connect.core.lifecycle.LifecycleCallback
import com.symerex.client.connect.core.lifecycle.SessionManager
import com.symerex.client.connect.core.log.CountlyLogging
import com.symerex.client.connect.core.log.CrashlyticsAppender
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.LogcatAppender
import com.symerex.client.connect.core.log.event.`EventConstants$LogLevel` as LogLevel
import com.symerex.client.connect.core.log.event.browse.VidSelectedEvent
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import com.symerex.client.connect.core.operator.data.OperatorCountlyConfig
import com.symerex.client.connect.core.rest.retry.RetryOptionUIHandler
import com.symerex.client.connect.core.sequencer.tasks.ForceLoginMonitor
import com.symerex.client.connect.core.util.BuildKonfig
import com.symerex.client.connect.core.util.ClientConfigValues
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.DeviceInfo2
import com.symerex.client.connect.core.util.LeakWatcher
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.RecentsHelper
import com.symerex.client.crashlytics.Crashlytics
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.util.ExceptionFormatter as DeviceUtils
import com.symerex.client.util.NamedThreadFactory
import com.symerex.client.util.ServerClock
import com.symerex.client.util.StringUtils
import com.symerex.client.vending.VendingManager
import com.symerex.client.vending.VendingRefresher
import app.helpers.ConfigDecryptor as CoroutineDispatchers
import common.NamedStorage
import featureflags.FeatureFlagsLoader
import app.flags.FeatureFlags2 as InAppFlags
import app.di.AppContextModule
import app.di.AuthProviders
import di.AppComponentImpl
import app.di.DependencyComponent
import app.di.HTTP_CACHE_SIZE
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicLong
import logging.CountlyLogListener
import ly.count.android.sdk.Countly
import ly.count.android.sdk.CountlyConfig
import offer.OfferCatalog
import org.apache.log4j.Level
import app.vending.PeriodicRefresher
import app.vid.VidSelectionManager
import app.playback.MultiActionHandler
import io.reactivex.rxjava3.plugins.RxJavaPlugins

/**
 * AppManagerTasks encapsulates the concrete tasks that are run by AppManager. These tasks are broken into
 * smaller chunks so that they can be ordered and tested.
 */
object AppManagerTasks {

    /**
     * The ExecutorService for background submitted tasks.
     */
    @JvmField
    val backgroundExecutor: ExecutorService = Executors.newFixedThreadPool(
        Runtime.getRuntime().availableProcessors(),
        NamedThreadFactory("AppMgr")
    )

    /**
     * Base class of every startup task.
     */
    abstract class AppTask {

        // Fixed at the empty string; no task in this object assigns a different name.
        val taskName: String = ""

        /**
         * Executes the tasks in the context of this AppTask
         */
        fun perform() {
            // perform is the only entry point that SequentialTasks and ParallelTasks call. It
            // delegates straight to run, so any exception thrown by a task reaches whoever started
            // it.
            run()
        }

        /**
         * The actual code to be run by this Task
         */
        abstract fun run()

        // The shared AppManager is looked up again on every access. The cast throws when
        // AppManager.instance has not been set yet, so tasks can only run after the application
        // object exists.
        companion object {
            @JvmStatic
            val appManager: AppManager
                get() = AppManager.instance as AppManager
        }
    }

    /**
     * Runs the given tasks one after the other.
     */
    class SequentialTasks(val tasks: List<AppTask>) : AppTask() {
        /**
         * Tasks run in list order on the caller's thread, and the first exception stops the
         * remaining ones. An empty list does nothing.
         */
        override fun run() = tasks.run { forEach { it.perform() } }
    }

    /**
     * ParallelTasks run non-order-dependent tasks in parallel on the backgroundExecutor.
     */
    class ParallelTasks(vararg tasks: AppTask) : AppTask() {
        /**
         * Keeps the vararg array in the order it was given, which is also the order in which
         * failures are checked below.
         */
        val tasks: Array<out AppTask> = tasks

        /**
         * invokeAll blocks until every callable has finished, whether it succeeded or failed. A
         * ParallelTasks nested inside another one therefore holds a pool thread while it waits,
         * and the pool has only one thread per processor.
         */
        override fun run() {
            val callables = ArrayList<Callable<Unit>>(tasks.size)
            tasks.forEach { task -> callables.add(Callable { task.perform() }) }
            // This will wait for each task to complete before returning
            backgroundExecutor.invokeAll(callables).forEach { future ->
                try {
                    // get() does not block here because every future is already done; it only
                    // surfaces the stored result or failure.
                    future.get()
                } catch (e: ExecutionException) {
                    EventLogger.getInstance().logError("AppManager", "Parallel task failed: " + e.cause)
                    // The original exception is unwrapped so callers see the task's own type. For
                    // example, a task that throws IllegalStateException surfaces as
                    // IllegalStateException and not as ExecutionException. Only the first failing
                    // task, in array order, is reported.
                    throw e.cause ?: e
                }
            }
        }
    }

    /**
     * Passes the current session id to the rest connector.
     */
    class SetSessionTask : FeatureGatedTask() {
        override fun execute() {
            // Runs only through the FeatureGatedTask check, so with multi-vid on, the session id
            // is pushed here or later by OnVidSelectedTask.
            MobiRestConnector.setSessionId(SessionManager.getInstance().sessionId)
        }
    }

    /**
     * Creates the app lifecycle and registers its foreground and background hooks.
     */
    class StartLifecycle : AppTask() {
        override fun run() {
            // Builds the lifecycle from the startup sequence, an activity filter over deviceInfo,
            // the session manager and the local broadcast manager, and stores it on AppManager.
            // Two separate CoroutineDispatchers instances are passed in.
            AppManager.appLifecycle = AppLifecycle(
                AppStartupSequence(appManager.createStartupSequenceProvider(), CoroutineDispatchers()),
                ActivityLifecycleFilter((AppManager.dependencies as DependencyComponent).deviceInfo),
                SessionManager.getInstance(),
                LocalBroadcastManager.getInstance(appManager),
                CoroutineDispatchers()
            ).apply {
                // The listener added here pairs each foreground hook with a matching background
                // hook: network receiver registration, the server clock, and background cleanup.
                addListener(object : LifecycleCallback {
                    override fun onForeground(hasFocus: Boolean, resurrection: Boolean) {
                        (AppManager.dependencies as DependencyComponent).networkManager.let {
                            EventLogger.getInstance().logDebug("NetworkManager", "registerReceiver() - {}", appManager)
                            val intentFilter = IntentFilter()
                            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                            intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED)
                            // Registers the network manager for connectivity and airplane-mode
                            // broadcasts on every foreground, and onBackground removes it again,
                            // so at most one registration is meant to be live.
                            appManager.registerReceiver(it, intentFilter)
                        }
                        // The server clock runs only while the app is in the foreground and is
                        // stopped again in onBackground.
                        ServerClock.getInstance().start()
                    }

                    override fun onBackground(destroyed: Boolean) {
                        (AppManager.dependencies as DependencyComponent).networkManager.let {
                            EventLogger.getInstance().logDebug("NetworkManager", "unregisterReceiver() - {}", appManager)
                            // unregisterReceiver throws IllegalArgumentException when the receiver
                            // is not registered, for example on a background event with no
                            // preceding foreground. That case is logged at debug level and
                            // swallowed.
                            try {
                                appManager.unregisterReceiver(it)
                            } catch (expected: IllegalArgumentException) {
                                EventLogger.getInstance().logDebug("NetworkManager", "NetworkManager is already unregistered")
                            }
                        }
                        ServerClock.getInstance().stop()
                        (AppManager.dependencies as DependencyComponent).appComponent.ipCheckerProvider.get().disable()
                        // The force-login listener is removed from the login controller and
                        // cleared, so a second background event finds null and skips the
                        // unregister.
                        ForceLoginMonitor.listener?.let {
                            (AppManager.dependencies as DependencyComponent).loginController.unregisterListener(it)
                            ForceLoginMonitor.listener = null
                        }
                        // Stores the moment the app went to the background, read from the server
                        // clock, on the session manager.
                        SessionManager.getInstance().lastBackgroundTime = ServerClock.getInstance().now()
                    }
                })
            }
            // Must come after the assignment above, because it reads the activity callbacks from
            // AppManager.appLifecycle.
            appManager.registerActivityLifecycleCallbacks((AppManager.appLifecycle.activityCallbacks))
        }
    }

    /**
     * Starts a new session.
     */
    class ResumeLifecycle : AppTask() {
        override fun run() {
            // Delegates entirely to the session manager. Tasks that push the session id, such as
            // SetSessionTask, depend on a session existing.
            SessionManager.getInstance().startSession()
        }
    }

    /**
     * Touches BuildKonfig so that it is initialized.
     */
    class InitBuildKonfig : AppTask() {
        override fun run() {
            // The returned build user is discarded; the call exists only to force BuildKonfig's
            // initialization at this point in the sequence.
            BuildKonfig.getBuildUser()
        }
    }

    /**
     * Touches RemoteLoggingManager so that it is initialized.
     */
    class InitRemoteLoggingManager : AppTask() {
        override fun run() {
            // A bare reference to the object is enough to trigger its one-time initialization on
            // first access.
            RemoteLoggingManager
        }
    }

    /**
     * Sets the headers that identify the device, operator and app version on logged requests.
     */
    class SetLoggingHeaders : AppTask() {
        override fun run() {
            // Each header is set once with a value taken at startup: the device id, the carrier
            // from ClientConfigValues, and the installed version name.
            MobiRestConnector.setLoggingHeader(HEADER_DEVICE_ID, DeviceUtils.getDeviceId(appManager))
            MobiRestConnector.setLoggingHeader(HEADER_OPERATOR, ClientConfigValues.carrier)
            MobiRestConnector.setLoggingHeader(HEADER_VERSION, ContentUtils.getAppVersionName(appManager))
        }

        /**
         * The header names are private to this task, so every logged request carries exactly these
         * three keys.
         */
        companion object {
            // Endpoint Logging
            private const val HEADER_DEVICE_ID = "x-symerex-device-id"
            private const val HEADER_OPERATOR  = "x-symerex-operator"
            private const val HEADER_VERSION   = "x-symerex-app-version"
        }
    }

    /**
     * Registers the receiver for date, time and time zone changes.
     */
    class RegisterTimeReceiver : AppTask() {
        override fun run() {
            // Creates the ServerClock singleton before its receiver is registered.
            ServerClock.getInstance()
            val context: Context = appManager
            val filter = IntentFilter()
            // These are the platform's date-change, time-set and time-zone-change broadcast
            // actions, written as literal strings.
            filter.addAction("android.intent.action.DATE_CHANGED")
            filter.addAction("android.intent.action.TIME_SET")
            filter.addAction("android.intent.action.TIMEZONE_CHANGED")
            // A new receiver instance is registered on each run and is never unregistered here, so
            // running this task twice delivers every time change twice.
            context.registerReceiver(ServerClock.TimeChangeReceiver(), filter)
        }
    }

    /**
     * Notifies the app extensions that the app starts.
     */
    class RegisterExtensions : AppTask() {
        override fun run() {
            // Counterpart of UnregisterExtensions, which calls onAppStop with the same AppManager.
            AppExtensionRegistry.onAppStart(appManager)
        }
    }

    /**
     * Creates the client config in the dependency graph.
     */
    class ProvideClientConfig : AppTask() {
        /**
         * Only reading the property makes the graph create the client config; loading its values
         * is left to InitClientConfig.
         */
        override fun run() {
            (AppManager.dependencies as DependencyComponent).clientConfig
        }
    }

    /**
     * Loads the client config.
     */
    class InitClientConfig : AppTask() {
        /**
         * Reads the locally stored config using the application context. Tasks that call
         * getBoolean on clientConfig, such as InitCountly and InitDeviceManager, see the loaded
         * values only after this step.
         */
        override fun run() {
            (AppManager.dependencies as DependencyComponent).clientConfig.loadLocal(AppManager.getAppContext())
        }
    }

    /**
     * Logs the device id and media engine version and records the app start time.
     */
    class LogStartupInfo : AppTask() {
        override fun run() {
            // The device id is logged at info level so it appears in any captured log for this
            // launch.
            EventLogger.getInstance().logInfo("DeviceId", DeviceUtils.getDeviceId(appManager))

            // A fixed text. The same engine string is sent separately as a Crashlytics key in
            // ConfigureCrashlytics, so the two literals must be changed together.
            val mediaEngineVersion = "Media engine version AndroidXMedia3/1.1.0"
            EventLogger.getInstance().logInfo("AppManager", mediaEngineVersion)

            // Wall-clock milliseconds recorded as the launch start in the logger's launch info.
            EventLogger.getInstance().appLaunchInfo.AppStartTime = System.currentTimeMillis()
        }
    }

    /**
     * Sets the Crashlytics keys and installs the uncaught exception handler.
     */
    class ConfigureCrashlytics : AppTask() {
        override fun run() {
            // Keys are attached to later crash reports. They are read once here, so values that
            // change after startup, such as the host or base path, are not updated.
            Crashlytics.setCustomKey("build_user", BuildKonfig.getBuildUser())
            Crashlytics.setCustomKey("device_serial", DeviceUtils.getDeviceId(appManager))
            Crashlytics.setCustomKey("device_name", Constants.deviceModel)
            // git_sha may be missing from the build properties; the key is then set to the empty
            // string.
            val gitSha = BuildKonfig.properties.value["git_sha"]
            Crashlytics.setCustomKey("git_sha", gitSha ?: "")
            Crashlytics.setCustomKey("server", ClientConfigValues.host)
            Crashlytics.setCustomKey("vid", ClientConfigValues.getBasePath())
            Crashlytics.setCustomKey("media_engine_version", "AndroidXMedia3/1.1.0")
            // The existing handler has to be read before it is replaced, because after
            // setDefaultUncaughtExceptionHandler it can no longer be obtained. It is handed to
            // MemoryCrashHandler together with this task. Running the task twice would wrap the
            // first MemoryCrashHandler inside a second one.
            val defaultExceptionHandler: Thread.UncaughtExceptionHandler? =
                Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(
                MemoryCrashHandler(
                    this,
                    defaultExceptionHandler
                )
            )
        }

        companion object {
            @JvmStatic
            fun logBanner(s: String?) {
                // Writes the message between two separator lines at error level, so it stands out
                // in the log. A null message is passed on unchanged.
                EventLogger.getInstance()
                    .logError("AppManager", "=====================================================")
                EventLogger.getInstance().logError("AppManager", s)
                EventLogger.getInstance()
                    .logError("AppManager", "=====================================================")
            }
        }
    }

    /**
     * Sets up logging, user agent and HTTP cache of the rest connector.
     */
    class InitRestConnector : AppTask() {
        override fun run() {
            InAppFlags.readFlag(R.string.pref_config_disable_stetho)
            InAppFlags.readFlag(R.string.pref_all_console_logs_release_build)
            // No console log override is set, so curl logging stays off
            val allConsoleLogs: Boolean? = null
            MobiRestConnector.setEnableCurlLog(allConsoleLogs == true, MultiActionHandler(20))
            // Routes the connector's HTTP logging through the app's EventLogger, so it shares that
            // logger's level and appenders.
            MobiRestConnector.setLogger(OkHttpLogger(EventLogger.getInstance()))
            (AppManager.dependencies as DependencyComponent).deviceInfo
            MobiRestConnector.setUserAgent(DeviceInfo2.getUserAgent())

            // The HTTP cache lives under the app's cache directory, which Android may clear when
            // storage runs low. The size limit is HTTP_CACHE_SIZE in bytes, as okhttp3.Cache
            // expects.
            val cacheDirectory = File(appManager.cacheDir, "symerex_http_cache")
            MobiRestConnector.setDefaultCache(okhttp3.Cache(cacheDirectory, HTTP_CACHE_SIZE))
        }
    }

    /**
     * Loads the operator host config.
     */
    class InitOperatorConfigLoader : AppTask() {
        /**
         * Loads the host config into the loader. The returned value is not kept here;
         * InitOperatorHost loads it again to store it.
         */
        override fun run() {
            (AppManager.dependencies as DependencyComponent).operatorConfigLoader.loadHostConfig()
        }
    }

    /**
     * Builds the dependency graph and publishes it on AppManager.
     */
    class InitAppComponents : AppTask() {
        override fun run() {
            // The context module wraps the application, and the auth module gets references bound
            // to this AppManager instance, which are called only when authentication needs them.
            val contextModule = AppContextModule(appManager)
            val authModule = AuthProviders(appManager::getIdmPlugin, appManager::promptForUserCredentials)
            val coreModule = AppComponentImpl(contextModule, authModule, kotlinx.coroutines.WebConfiguration(0))
            // The component factory is assigned before initDependencies is called, in this order,
            // and AppManager.dependencies is published there for every later task.
            AppManager.componentFactory = coreModule
            AppManager.initDependencies()
        }
    }

    /**
     * Initializes Countly with the operator's or the built-in app key.
     */
    class InitCountly : AppTask() {
        override fun run() {
            val deps = AppManager.dependencies as DependencyComponent
            val operatorSelection = deps.appComponent.operatorSelectionProvider.get()
            val context: Context = appManager
            val operator = operatorSelection.selectedOperator
            // The operator's key wins only when an operator is selected and its countlyAppKey is
            // non-empty. For example, an operator with key "" falls back to the countly_app_key
            // resource.
            var appKey: String? = if (operator != null && StringUtils.isNotEmpty(operator.countlyAppKey)) {
                operatorSelection.selectedOperator!!.countlyAppKey
            } else {
                context.getString(R.string.countly_app_key)
            }

            // Default server URL from resources; only a valid operator Countly config below
            // replaces it.
            var serverUrl = appManager.getString(R.string.countly_server_url)

            InAppFlags.Config.load()
            // No debug overrides are set in this build
            val debugOverrides: Boolean? = null
            var operatorCountlyConfig: OperatorCountlyConfig? = null
            if (debugOverrides == true) {
                InAppFlags.readValue(R.string.pref_config_prepopulated_environments)
            }
            val environment: String? = null
            if ("staging".equals(environment, ignoreCase = true)) {
                InAppFlags.Config.load()
                if (debugOverrides == true) {
                    InAppFlags.readValue(R.string.pref_config_countly_app_key)
                }
                appKey = null
            } else if (ContentUtils.isChameleonOperator()) {
                // a countly_config.json shipped with the operator assets replaces the key and server
                val operatorConfigLoader = deps.operatorConfigLoader
                // For this operator type, countly_config.json is read from the operator asset
                // directory only once the host config has been loaded. Otherwise the default key
                // and URL stay.
                if (operatorConfigLoader.isHostConfigLoaded()) {
                    operatorCountlyConfig = operatorConfigLoader.imageLoader.assetLoader.readJson(
                        File(File("/data/vendor/mobi/" + "chameleon/assets"), "countly_config.json"),
                        OperatorCountlyConfig::class.java
                    ) as OperatorCountlyConfig?
                }
                // Both key and server URL are replaced together, and only when the parsed config
                // reports itself valid. A partial config leaves the defaults untouched.
                if (operatorCountlyConfig != null && operatorCountlyConfig.isValid) {
                    appKey = operatorCountlyConfig.app_key
                    serverUrl = operatorCountlyConfig.host_url
                }
            }
            // A null key means Countly is not touched at all in this run.
            if (appKey != null) {
                val manager = appManager
                // The same device id is used both to initialize the SDK and to correct an already
                // initialized SDK below.
                val deviceSerial = DeviceUtils.getDeviceId(AppManager.instance)
                // Locking on the CountlyLogging class serializes this block, so two tasks running
                // in parallel cannot both see an uninitialized SDK and call init twice.
                synchronized(CountlyLogging::class.java) {
                    // Countly is set up only when the loaded client config enables it, which is
                    // why this task depends on InitClientConfig having run.
                    if (deps.clientConfig.getBoolean("enable_countly_logging")) {
                        val countly = Countly.sharedInstance()
                        // The SDK cannot be reinitialized, so a second run keeps the first key and
                        // server URL and only logs.
                        if (countly.isInitialized) {
                            EventLogger.getInstance().logDebug("CountlySdk", "Countly is already initialized. Can not re-initialize Countly with a new server url / key!")
                        } else {
                            countly.init(
                                CountlyConfig(manager, appKey, serverUrl)
                                    .setDeviceId(deviceSerial)
                                    .setHttpPostForced(true)
                                    .setViewTracking(true)
                                    .setLoggingEnabled(false)
                                    .setLogListener(CountlyLogListener(23))
                            )
                        }
                        // Also covers an SDK that was initialized earlier with another id.
                        // changeWithoutMerge switches to the current device id without merging the
                        // data recorded under the old id.
                        if (countly.isInitialized && countly.deviceId().getID() != deviceSerial) {
                            val savedDeviceID = countly.deviceId().getID()
                            countly.deviceId().changeWithoutMerge(deviceSerial)
                            EventLogger.getInstance().logDebug("CountlySdk", "Countly device id changed from {} to {}", savedDeviceID, countly.deviceId().getID())
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the optional debug tools.
     */
    class InitDebugTools : AppTask() {
        override fun run() {
            InAppFlags.readFlag(R.string.pref_delay_for_inspect)
            try {
                // The leak watcher class is loaded by name and exists only in some variants. The
                // five reflection failures caught below are ignored, so startup continues without
                // it. Other exceptions, such as a failed cast to LeakWatcher, are not caught.
                val leakWatcher = Class.forName("com.symerex.client.connect.mobile.util.LeakWatcher").getConstructor().newInstance() as LeakWatcher
                leakWatcher.start()
            } catch (e: ClassNotFoundException) {
                // variant not support memory leak detection tool
            } catch (e: NoSuchMethodException) {
            } catch (e: InstantiationException) {
            } catch (e: IllegalAccessException) {
            } catch (e: InvocationTargetException) {
            }

            // The tiny dancer flag is read only on devices that are not TVs.
            if (!AppManager.isTvDevice) {
                InAppFlags.readFlag(R.string.pref_config_enable_tiny_dancer)
            }

            // Host overrides are enabled on every device type.
            InAppFlags.HostOverrides.enable()
        }
    }

    /**
     * Hands the device manager its services and providers.
     */
    class InitDeviceManager : AppTask() {
        override fun run() {
            val provider = AppManager.dependencies
            val deps = provider as DependencyComponent
            val deviceManager = deps.appComponent.deviceManagerProvider.get()
            val coreServices = deps.restConnectorProvider.get().getCoreServices()
            val authController = deps.authController
            val profileManager = deps.profileManager
            val loginController = deps.loginController
            // The callbacks are evaluated when the device manager calls them, not now, so they see
            // the config at that time. The first one inverts the flag: it returns true when
            // enable_device_limit_check is false.
            deviceManager.init(
                coreServices,
                authController,
                profileManager,
                loginController,
                { !deps.clientConfig.getBoolean("enable_device_limit_check") },
                { DeviceUtils.getDeviceId(appManager) },
                {
                    val deviceInfo = deps.deviceInfo
                    // TV devices report the TV media device type string, and all other devices
                    // report the generic device type string.
                    val resId = if (deviceInfo.isTv) R.string.device_type_tv_media else R.string.device_type
                    deviceInfo.context.getString(resId)
                }
            )
        }
    }

    /**
     * Loads the feature flags, from the operator assets when they are available.
     */
    class LoadFeatureFlags : AppTask() {
        override fun run() {
            val operatorConfigLoader = (AppManager.dependencies as DependencyComponent).operatorConfigLoader
            // Operator feature flags are used only when the host config is loaded and
            // feature_flags.json was read. The early return ensures the loader runs exactly once
            // on each path.
            if (operatorConfigLoader.isHostConfigLoaded()) {
                val json = operatorConfigLoader.imageLoader.assetLoader.loadFileAsString("feature_flags.json")
                if (json != null) {
                    FeatureFlagsLoader.load(appManager, json)
                    return
                }
            }
            // A null JSON lets the loader fall back to whatever it uses without operator flags.
            FeatureFlagsLoader.load(appManager, null)
        }
    }

    /**
     * Refreshes the recents once a vid is available.
     */
    class RefreshRecents : FeatureGatedTask() {
        override fun execute() {
            // Gated like the other FeatureGatedTask subclasses, so with multi-vid on, the refresh
            // happens later in OnVidSelectedTask.
            RecentsHelper.appRefresh(appManager)
        }
    }

    /**
     * Hands the operator configuration to ClientConfigValues.
     */
    class InitOperatorHost : AppTask() {
        override fun run() {
            val provider = AppManager.dependencies
            val manager = appManager
            val deps = provider as DependencyComponent
            val operatorSelection = deps.appComponent.operatorSelectionProvider.get()
            val operatorConfigLoader = deps.operatorConfigLoader
            val vidSelectionManager = deps.appComponent.vidManagerProvider.get()
            // The context is stored before the other fields. Host and auth configs are loaded
            // again here, and the operator selection and vid manager are stored as the operator
            // config and vid helper.
            ClientConfigValues.context = manager
            ClientConfigValues.hostConfig = operatorConfigLoader.loadHostConfig()
            ClientConfigValues.authConfig = operatorConfigLoader.loadAuthConfig()
            ClientConfigValues.operatorConfig = operatorSelection
            ClientConfigValues.vidHelper = vidSelectionManager
            // Printed to standard output, not through EventLogger.
            println("Operator Init Host: " + ClientConfigValues.hostConfig)
        }
    }

    /**
     * Configures the log4j loggers and appenders.
     */
    class ConfigureLog4j : AppTask() {
        override fun run() {
            // The bare access fails early through the appManager cast when no instance exists.
            appManager
            InAppFlags.readFlag(R.string.pref_config_debug_log)
            val pattern = "- %m%n"
            val timedPattern = "%d " + pattern
            // The root logger accepts every level. What actually reaches an output is decided by
            // the appenders added below.
            val rootLevel = Level.ALL
            val epgLevel = Level.INFO
            org.apache.log4j.LogManager.getLogger("com.symerex.client.connect.core.epg.view.EpgContentView").setLevel(epgLevel)
            org.apache.log4j.LogManager.getLogger("com.symerex.client.connect.core.epg.view.EpgFragment").setLevel(epgLevel)
            val rootLogger = org.apache.log4j.LogManager.getRootLogger()
            // Resetting the configuration removes every existing appender, so the appenders added
            // below are the only ones attached to the root logger.
            org.apache.log4j.LogManager.getLoggerRepository().resetConfiguration()
            org.apache.log4j.helpers.LogLog.setInternalDebugging(false)
            rootLogger.setLevel(rootLevel)
            // The Crashlytics appender formats only the message and a newline. It is told to
            // accept the INFO, DEBUG, WARN and ERROR types, and TRACE and FATAL are not enabled.
            val crashlyticsAppender = CrashlyticsAppender(org.apache.log4j.PatternLayout(pattern))
            crashlyticsAppender.enableTypes("INFO")
            crashlyticsAppender.enableTypes("DEBUG")
            crashlyticsAppender.enableTypes("WARN")
            crashlyticsAppender.enableTypes("ERROR")
            org.apache.log4j.LogManager.getRootLogger().addAppender(crashlyticsAppender)
            // the timed appender is attached only once
            if (org.apache.log4j.LogManager.getRootLogger().getAppender("f") == null) {
                // The Logcat appender uses the timed pattern, so each line starts with the log4j
                // date before the message.
                org.apache.log4j.LogManager.getRootLogger().addAppender(LogcatAppender(org.apache.log4j.PatternLayout(timedPattern)))
            }
        }
    }

    /**
     * Stores the application context for later use.
     */
    class SetAppContext : AppTask() {
        override fun run() {
            // Later code reads the application context from this holder, so this task has to run
            // before any code that does.
            AppContextHolder.context = appManager
        }
    }

    /**
     * Initializes Reta when it is enabled and its PubSub configuration is present.
     */
    class InitReta : AppTask() {
        override fun run() {
            // Reta starts only when reporting is enabled and its PubSub configuration exists; the
            // two checks are computed separately.
            val retaEnabled = ContentUtils.isRetaReportingEnabled()
            val exists: Boolean
            if (ContentUtils.isChameleonOperator()) {
                val operatorConfigLoader = (AppManager.dependencies as DependencyComponent).operatorConfigLoader
                // For this operator type, the encrypted PubSub file is looked for in the operator
                // assets, and only when the host config has been loaded.
                exists = if (operatorConfigLoader.isHostConfigLoaded()) {
                    try {
                        File(File("/data/vendor/mobi/" + "chameleon/assets"), "pubsub_client_configuration.encrypted").exists()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        false
                    }
                } else {
                    false
                }
            } else {
                val context = (AppManager.dependencies as DependencyComponent).appComponent.contextProvider.get()
                // getIdentifier returns 0 when no such raw resource exists, so a non-zero id means
                // the configuration ships with the app.
                exists = context.resources.getIdentifier("pubsub_client_configuration", "raw", context.packageName) != 0
            }
            // If reporting is disabled, nothing is logged. If it is enabled but the configuration
            // is missing, an error is logged and startup continues without Reta.
            if (retaEnabled) {
                if (exists) {
                    val retaProxy = (AppManager.dependencies as DependencyComponent).appComponent.retaProxyProvider.get()
                    InAppFlags.readFlag(R.string.pref_all_console_logs_release_build)
                    // No console log override is set in this build
                    val allConsoleLogs: Boolean? = null
                    // The second argument is true only when the console-log override is set, and
                    // this build sets none.
                    retaProxy.initialize(appManager, allConsoleLogs == true)
                } else {
                    EventLogger.getInstance().logError(
                        "RetaProxy",
                        "Reta client configuration is enabled, however, the Reta PubSub configuration is missing, so Reta has not been initialized"
                    )
                }
            }
        }
    }

    /**
     * Initializes the vending manager once a vid is available.
     */
    class InitVendingTask : FeatureGatedTask() {
        override fun execute() {
            // Shares initVendingManager with OnVidSelectedTask. The initialized guard there keeps
            // the second path from building a second vending setup.
            initVendingManager(appManager)
        }
    }

    /**
     * Hands the application context and marker to the VidSelectionManager.
     */
    class SetPrimaryProvider(val marker: VidSelectionManager.Marker) : AppTask() {
        override fun run() {
            val manager = VidSelectionManager.getInstance()
            val context: Context = appManager
            // The application context is stored on the singleton together with the marker this
            // task was built with.
            manager.context = context.applicationContext
            manager.marker = marker
        }
    }

    /**
     * Notifies the app extensions that the app stops.
     */
    class UnregisterExtensions : AppTask() {
        override fun run() {
            // Counterpart of RegisterExtensions, run when the app stops.
            AppExtensionRegistry.onAppStop(appManager)
        }
    }

    /**
     * Initializes remote logging for this device.
     */
    class InitRemoteLogging : AppTask() {
        /**
         * Remote logging follows the stored preference, which defaults to false when it was never
         * written, and is tied to the device id.
         */
        override fun run() {
            RemoteLoggingManager.updateRemoteLogging(
                appManager,
                DeviceUtils.getDeviceId(AppManager.instance),
                PreferencesManager.getInstance().preferences.getBoolean(
                    "remote_logging_enabled",
                    false
                )
            )
        }
    }

    /**
     * Sets the level of the event logger.
     */
    class InitLogLevel : AppTask() {
        override fun run() {
            InAppFlags.readFlag(R.string.pref_all_console_logs_release_build)
            // No console log override is set, so the level stays INFO
            val allConsoleLogs: Boolean? = null
            // VERBOSE only when the override is set; otherwise INFO, which is what this build
            // uses.
            val level = if (allConsoleLogs == true) LogLevel.VERBOSE else LogLevel.INFO
            EventLogger.getInstance().logLevel = level
        }
    }

    /**
     * Runs its task only when multi-vid is disabled or a vid has been selected.
     */
    abstract class FeatureGatedTask : AppTask() {
        /**
         * Declared final so subclasses cannot bypass the gate; their work goes in execute.
         */
        final override fun run() {
            // With multi-vid on and is_vid_selected missing, the preference defaults to false and
            // the task returns silently. OnVidSelectedTask performs the equivalent work after
            // selection. With multi-vid off, execute always runs.
            if (FeatureFlags.enableMultiVid) {
                VidSelectionManager.getInstance()
                if (!PreferencesManager.getInstance().preferences.getBoolean("is_vid_selected", false)) {
                    return
                }
            }
            execute()
        }

        /**
         * Holds the work of each gated task and is called only through run after the gate passes.
         */
        abstract fun execute()
    }

    /**
     * Waits for the vid selection and then runs [OnVidSelectedTask].
     */
    class InitVidSelectedHandler : AppTask() {
        /**
         * A single shared consumer. A false emission is ignored, and each true emission runs
         * OnVidSelectedTask on the emitting thread and then posts a VidSelectedEvent.
         */
        object VidSelectedListener : io.reactivex.rxjava3.functions.Consumer<Boolean> {
            override fun accept(vidSelected: Boolean) {
                if (vidSelected) {
                    OnVidSelectedTask().run()
                    EventLogger.getInstance().postEvent(VidSelectedEvent())
                }
            }
        }

        override fun run() {
            // Subscribes only when multi-vid is on and no login has happened yet. The returned
            // subscription is not kept, and each run adds another one, so one emission would run
            // OnVidSelectedTask once per subscription.
            if (FeatureFlags.enableMultiVid && !PreferencesManager.getInstance().isLoginHappened) {
                VidSelectionManager.getInstance().selectionSubject.subscribe(VidSelectedListener)
            }
        }
    }

    /**
     * Tasks executed after vid is selected
     */
    class OnVidSelectedTask : AppTask() {
        override fun run() {
            // Rebuilds the dependencies first so the steps that follow use the new graph, then
            // repeats the work of SetSessionTask, RefreshRecents and InitVendingTask directly,
            // without the feature gate.
            AppManager.initDependencies()
            MobiRestConnector.setSessionId(SessionManager.getInstance().sessionId)
            RecentsHelper.appRefresh(appManager)
            // If the vending manager was already initialized, this only logs and reports an
            // illegal state.
            initVendingManager(appManager)
            // The non-null assertion throws when no AppManager instance is set.
            AppManager.instance!!.getIdmPlugin().resetAuthAPI()
            // Refreshes the carrier on the logging context from ClientConfigValues.
            EventLogger.getInstance().eventContext.appInfo.AppCarrier = ClientConfigValues.carrier
        }
    }

    /**
     * Sets up the Rx scheduler hooks and the Rx error handler.
     */
    class InitRxSchedulers : AppTask() {
        object RxErrorHandler : io.reactivex.rxjava3.functions.Consumer<Throwable> {
            /**
             * Errors that RxJava cannot deliver to a subscriber come here instead of RxJava's
             * default handling, which would pass them to the thread's uncaught exception handler.
             * They are logged and sent to Crashlytics.
             */
            override fun accept(throwable: Throwable) {
                EventLogger.getInstance().logError(
                    "AppManager",
                    "RxJava exception captured! Check Crashlytics for details. Error-: $throwable"
                )
                Crashlytics.logException(throwable)
            }
        }

        override fun run() {
            InAppFlags.readFlag(R.string.pref_enable_random_network_errors)
            // Null handlers clear any scheduler hooks, so the default computation, IO and
            // new-thread schedulers are used.
            RxJavaPlugins.setComputationSchedulerHandler(null)
            RxJavaPlugins.setIoSchedulerHandler(null)
            RxJavaPlugins.setNewThreadSchedulerHandler(null)
            RxJavaPlugins.setErrorHandler(RxErrorHandler)
        }

        /**
         * Creates daemon threads named with a prefix and a running number.
         */
        class NamedThreadFactory2(
            val namePrefixTag: String,
            val namePrefix: String
        ) : ThreadFactory {
            /**
             * Starts at 0 and is incremented before use, so the first thread from the IO factory
             * is named RxIoScheduler-1, then RxIoScheduler-2, and so on.
             */
            val counter = AtomicLong()

            override fun newThread(runnable: Runnable): Thread {
                // Every created thread is logged with its name and id under the factory's tag.
                val thread = NamedThread(namePrefixTag, runnable, namePrefix + counter.incrementAndGet())
                EventLogger.getInstance().logInfo(namePrefixTag, "created thread named " + thread.name + " with id " + thread.id)
                return thread
            }

            class NamedThread(val tag: String, r: Runnable, name: String) : Thread(r, name) {
                init {
                    // Daemon threads do not keep the JVM alive when only they remain.
                    isDaemon = true
                }

                override fun interrupt() {
                    // Logs each interrupt under the factory tag before delegating to the normal
                    // interrupt.
                    EventLogger.getInstance().logVerbose(tag, "interrupt() called on thread $name")
                    super.interrupt()
                }
            }
        }

        /**
         * Runs when the task object is constructed, not when run() is called, so the schedulers
         * are created even if the task never runs.
         */
        init {
            rx.plugins.RxJavaSchedulersHook.createIoScheduler(NamedThreadFactory2("IOScheduler", "RxIoScheduler-"))
            rx.plugins.RxJavaSchedulersHook.createComputationScheduler(NamedThreadFactory2("ComputationScheduler", "RxComputationScheduler-"))
        }
    }

    /**
     * Observes the process lifecycle with the profile manager and the retry handler.
     */
    class InitRetryOptionUi : AppTask() {
        override fun run() {
            // The profile manager and a new retry handler observe the process lifecycle. Lifecycle
            // observers must be added on the main thread, so this task cannot be placed in
            // ParallelTasks.
            ProcessLifecycleOwner.get().apply {
                lifecycle.addObserver((AppManager.dependencies as DependencyComponent).profileManager)
            }.also {
                it.lifecycle.addObserver(RetryOptionUIHandler())
            }
        }
    }

    /**
     * Initializes the vending manager unless it is already initialized.
     */
    @JvmStatic
    fun initVendingManager(appManager: AppManager) {
        // The initialized flag is the only guard. A second call logs an error, reports an illegal
        // state and leaves the existing setup unchanged.
        if (VendingManager.getInstance().state.isInitialized) {
            EventLogger.getInstance().logError("VendingManager", "VendingManager already inited, return !!!!")
            ContentUtils.reportIllegalState("Vending Model WAS ALREADY INITED!!")
        } else {
            val manager = VendingManager.getInstance()
            // Core services come from the session helper's rest connector, and the offer catalog
            // is built over them.
            val coreServices = AppManager.sessionHelper.restConnector.getCoreServices()
            // The recording listener is installed as the billing component and later handed to
            // VendingRefresher.
            val listener = RecordingAppManagerListener(appManager, 0)
            VendingManager.LOG.error("Init is called")
            manager.context = appManager
            manager.api = coreServices
            manager.offerCatalog = OfferCatalog(manager.api)
            manager.billing = listener
            val storage = NamedStorage()
            val entitlements = manager.entitlements
            // Entitlements get a new NamedStorage as their provider on every initialization.
            entitlements.provider = storage
            val state = manager.state
            // The state flags are set before the refresher is built, because VendingRefresher
            // receives this same state object.
            state.isInitialized = true
            state.isEnabled = true
            // stop the previous periodic refresh before it is replaced
            val periodicRefresher = manager.sync
            // The old periodic refresh is stopped by disposing its subscription and clearing it,
            // so it no longer refreshes against the old catalog.
            if (periodicRefresher != null) {
                val subscription = periodicRefresher.subscription
                if (subscription != null) {
                    subscription.dispose()
                }
                periodicRefresher.logger.info("Periodic Refresher: Stopping Periodic Refresh")
                periodicRefresher.subscription = null
            }
            // The new refresher shares the catalog, entitlements, state and billing set above. It
            // becomes the manager's storage and is wrapped in a new PeriodicRefresher, which this
            // method does not start.
            val refresher = VendingRefresher(manager.offerCatalog, entitlements, state, manager.billing)
            manager.storage = refresher
            manager.sync = PeriodicRefresher(refresher)
        }
    }

    /**
     * Releases the FireTV dependencies when a provider is present.
     */
    class ReleaseFireTvDependencies : AppTask() {
        override fun run() {
            appManager
            // Releases the FireTV dependencies only when a provider is present; otherwise nothing
            // happens.
            FireTVDependencyUtils.fireTVDependencyProvider?.release()
        }
    }
}
